/*
 * Holds one parsed route: a polyline of points with its bounding box, plus the links, sections,
 * road-name image requests and region entries decoded from a binary route message. Points are
 * appended from route blocks through addPoints. parse then reads the header and every link and
 * section from a ByteReader, reading optional fields only when the constructor's format version
 * allows them. At its end parse builds distancePrefix from the points, matches the request's via
 * points to point indexes and builds the RouteResult detail. parse adds no points itself, so
 * addPoints must have supplied at least two points before parse can succeed.
 */
package com.jalnovio.navi.route;

import android.os.Handler;
import android.util.Log;

import com.jalnovio.navi.dataprocessing.BoundingBox;
import com.jalnovio.navi.dataprocessing.ParseContext;
import com.jalnovio.navi.dataprocessing.RouteSegment;
import com.jalnovio.navi.geo.ByteReader;
import com.jalnovio.navi.geo.CityInfoPoint;
import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.geo.LaneInfo2;
import com.jalnovio.navi.geo.RouteRequest;
import com.jalnovio.navi.image.ImageRequestInfo;
import com.jalnovio.navi.image.ImageTypeUtils;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.result.LinkInfo;
import com.jalnovio.navi.result.RouteResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class RouteInfo {
	public boolean started;
	public boolean bindReNavi;
	public RouteRequest routeSource;
	public java.util.Map<String, String> routeParams;
	public int remainDistance;
	public int wayPointCount;
	/**
	 * Point indexes nearest each usable via point; only the first wayPointCount entries are
	 * filled, the rest stay 0.
	 */
	public int[] wayPointIndex;

	public int level;

	public int totalTime;

	public Vector<LinkInfo> links;

	public int totalLength;

	int startIndex;

	int endIndex;

	private int lastIndex;

	public int segmentCount; // section count

	/**
	 * Filled by buildDistanceIndex: entry i is the along-route distance from point i to the last
	 * point, with one extra trailing entry left at 0.
	 */
	public int[] distancePrefix;

	private int linkCount; // link count

	private int flagCount; // passby flag count

	private int nameCount; // name count

	private int trafficCount;

	private int durationTotal;// duration count

	private int costTotal; // cost count

	/**
	 * Set true only when parse reaches its end with a detail and at least one section.
	 */
	boolean parsed;

	/**
	 * Polled by parse between section steps; when true, parse returns false and leaves the partly
	 * filled state as it is.
	 */
	boolean cancelled;

	private Handler handler;

	private RouteRequest source;

	public double totalDistance;

	public Vector<CityInfoPoint> guides;

	public int routeId;

	public Vector<RouteSegment> sections;

	public Vector<ImageRequestInfo> roadNames;

	public BoundingBox bounds;

	/**
	 * Counts sections with a positive shortId, even past the 16 slots of sequenceIds, so it can
	 * exceed the number of ids stored.
	 */
	public int sectionCounter;

	/**
	 * Next offset for replacement road codes; codes above 1000 become 20000 plus this counter, so
	 * the replacements stay distinct across the whole route.
	 */
	private int generatedIdCounter;

	public int pointCount;

	/**
	 * Sum of every section's time field; parse never zeroes it, so a second parse adds onto the
	 * first.
	 */
	public int lengthSum;

	public RouteResult detail;

	/**
	 * Comma-joined original road strings whose codes were above 1000, in the order their generated
	 * ids were assigned; namesCount counts them.
	 */
	public String namesCsv;

	public int namesCount;

	public int[] sequenceIds;

	/**
	 * Sized by the header's name count and filled in order through nameIndex from each section's
	 * trailing string list; strings beyond its length are dropped.
	 */
	public String[] nameArray;

	private int nameIndex;

	/**
	 * Set by parse to the number of sections, not points.
	 */
	public int pointTotal;

	/**
	 * Format version from the constructor; parse reads an optional field only when this is at or
	 * above the version that introduced it.
	 */
	public double version;

	public String startName;

	public String endName;

	public String viaName;

	public int sectionLengthSum;

	public List<GemoPoint> points;

	public boolean valid;

	public void clearCache() {
	}

	/**
	 * Prepares an instance for parsing, with an empty point list and growable vectors for
	 * sections, links, road names and guides, which parse and addPoints append to.
	 */
	public RouteInfo(Handler handler, RouteRequest para, double v) {
		totalTime = 0;
		totalLength = 0;
		links = null;
		pointCount = 0;
		durationTotal = 0;
		costTotal = 0;
		links = null;
		points = null;
		detail = null;
		source = null;
		namesCsv = null;
		namesCount = 0;
		nameArray = null;

		guides = null;
		sections = null;
		roadNames = null;
		valid = true;
		startName = null;
		endName = null;
		viaName = null;
		trafficCount = 0;
		sectionLengthSum = 0;
		pointCount = 0;
		lengthSum = 0;
		totalLength = 0;
		distancePrefix = null;
		linkCount = 0;
		flagCount = 0;
		nameCount = 0;
		trafficCount = 0;
		durationTotal = 0;
		costTotal = 0;
		parsed = false;
		cancelled = false;
		routeId = 0;

		sectionCounter = 0;
		generatedIdCounter = 0;
		namesCsv = null;
		namesCount = 0;

		nameArray = null;
		nameIndex = 0;

		this.version = v;
		this.handler = handler;
		source = para;
		points = new ArrayList<GemoPoint>();
		sections = new Vector<RouteSegment>(4, 2);
		links = new Vector<LinkInfo>(4, 2);
		roadNames = new Vector<ImageRequestInfo>(4, 2);
		guides = new Vector<CityInfoPoint>(4, 2);
	}

	/**
	 * Leaves every collection null; addPoints and parse expect the collections set by the other
	 * constructor, and copy fills them in itself.
	 */
	public RouteInfo() {
		totalTime = 0;
		totalLength = 0;
		links = null;
		pointCount = 0;
		durationTotal = 0;
		costTotal = 0;
		links = null;
		points = null;
		detail = null;
		source = null;
		namesCsv = null;
		namesCount = 0;
		nameArray = null;

		guides = null;
		sections = null;
		roadNames = null;
		valid = true;
		startName = null;
		endName = null;
		viaName = null;
		trafficCount = 0;
		sectionLengthSum = 0;
		pointCount = 0;
		lengthSum = 0;
		totalLength = 0;
		distancePrefix = null;
		linkCount = 0;
		flagCount = 0;
		nameCount = 0;
		trafficCount = 0;
		durationTotal = 0;
		costTotal = 0;
		parsed = false;
		cancelled = false;
		routeId = 0;

		sectionCounter = 0;
		generatedIdCounter = 0;
		namesCsv = null;
		namesCount = 0;

		nameArray = null;
		nameIndex = 0;

	}

	/**
	 * Copies scalars, duplicates the int and String arrays, and calls copy on bounds, links,
	 * points, detail, source, guides and road names. Sections go into a new vector, but the
	 * RouteSegment objects are shared, as are the wayPointIndex array and the handler.
	 */
	public RouteInfo copy() {
		RouteInfo info = new RouteInfo();
		info.started = this.started;
		info.bindReNavi = this.bindReNavi;
		info.remainDistance = this.remainDistance;
		info.wayPointCount = this.wayPointCount;
		info.wayPointIndex = this.wayPointIndex;
		info.startName = this.startName;
		info.endName = this.endName;
		info.viaName = this.viaName;
		info.level = this.level;
		info.totalTime = this.totalTime;
		info.sectionLengthSum = this.sectionLengthSum;
		info.pointCount = this.pointCount;
		info.lengthSum = this.lengthSum;
		info.totalLength = this.totalLength;
		if (this.distancePrefix != null) {
			info.distancePrefix = new int[this.distancePrefix.length];
			for (int n = 0; n < this.distancePrefix.length; n++) {
				info.distancePrefix[n] = this.distancePrefix[n];
			}
		}
		info.linkCount = this.linkCount;
		info.flagCount = this.flagCount;
		info.nameCount = this.nameCount;
		info.trafficCount = this.trafficCount;
		info.durationTotal = this.durationTotal;
		info.costTotal = this.costTotal;
		info.lastIndex = this.lastIndex;
		info.startIndex = this.startIndex;
		info.endIndex = this.endIndex;
		info.parsed = this.parsed;
		info.cancelled = this.cancelled;
		info.segmentCount = this.segmentCount;
		info.routeId = this.routeId;
		// Empty arrays are not duplicated, so the copy keeps null in that case.
		if (this.sequenceIds != null && this.sequenceIds.length > 0) {
			info.sequenceIds = new int[this.sequenceIds.length];
			for (int n = 0; n < this.sequenceIds.length; n++) {
				info.sequenceIds[n] = this.sequenceIds[n];
			}
		}
		info.sectionCounter = this.sectionCounter;
		info.generatedIdCounter = this.generatedIdCounter;
		info.pointTotal = this.pointTotal;
		info.namesCsv = this.namesCsv;
		info.namesCount = this.namesCount;
		if (this.nameArray != null && this.nameArray.length > 0) {
			info.nameArray = new String[this.nameArray.length];
			for (int n = 0; n < this.nameArray.length; n++) {
				info.nameArray[n] = this.nameArray[n];
			}
		}
		info.nameIndex = this.nameIndex;
		info.version = this.version;
		info.totalDistance = this.totalDistance;
		info.valid = this.valid;
		if (this.bounds != null) {
			info.bounds = this.bounds.copy();
		}
		if (this.links != null) {
			info.links = new Vector<LinkInfo>();
			for (int n = 0; n < this.links.size(); n++) {
				info.links.add(this.links.get(n).copy());
			}
		}
		if (this.points != null) {
			info.points = new ArrayList<GemoPoint>();
			for (int n = 0; n < this.points.size(); n++) {
				info.points.add(this.points.get(n).Copy());
			}
		}
		if (this.detail != null) {
			info.detail = this.detail.copy();
		}
		if (this.source != null) {
			info.source = this.source.copy();
		}
		info.handler = this.handler;
		if (this.guides != null) {
			info.guides = new Vector<CityInfoPoint>();
			for (int n = 0; n < this.guides.size(); n++) {
				info.guides.add(this.guides.get(n).copy());
			}
		}
		if (this.sections != null) {
			info.sections = new Vector<RouteSegment>();
			for (int n = 0; n < this.sections.size(); n++) {
				info.sections.add(this.sections.get(n));
			}
		}
		if (this.roadNames != null) {
			info.roadNames = new Vector<ImageRequestInfo>();
			for (int n = 0; n < this.roadNames.size(); n++) {
				info.roadNames.add(this.roadNames.get(n).copy());
			}
		}
		return info;
	}

	public void release() {
	}

	/**
	 * Appends every offset pair from each node of the block to points and widens bounds around
	 * them; bounds start over when no points have been added yet. Returns false for a null or
	 * empty block, or at the first null node, and points from earlier nodes stay added.
	 */
	public boolean addPoints(int offsetX, RouteBlock block) {
		if (block == null) {
			return false;
		}

		if (block.nodeCount == 0) {
			return false;
		}

		if (bounds == null || pointCount == 0) {
			bounds = new BoundingBox();
		}
		for (int i = 0; i < block.nodeCount; i++) {
			RouteNode node = block.nodes.get(i);
			if (node == null) {
				return false;
			}
			for (int j = 0; j < node.xOffsets.length; j++) {
				GemoPoint point = new GemoPoint(node.xOffsets[j], node.yOffsets[j]);
				points.add(point);
				pointCount++;
				// A bound equal to 0 counts as unset and is replaced by the next coordinate.
				// Starting from zero bounds, points (5,9) then (3,12) leave minX 3, maxX 5, minY
				// 9, maxY 12.
				if (bounds.minX > node.xOffsets[j] || bounds.minX == 0) {
					bounds.setMinX(node.xOffsets[j]);
				}
				if (bounds.minY > node.yOffsets[j] || bounds.minY == 0) {
					bounds.setMinY(node.yOffsets[j]);
				}
				if (bounds.maxX < node.xOffsets[j] || bounds.maxX == 0) {
					bounds.setMaxX(node.xOffsets[j]);
				}
				if (bounds.maxY < node.yOffsets[j] || bounds.maxY == 0) {
					bounds.setMaxY(node.yOffsets[j]);
				}
			}
		}
		return true;
	}

	/**
	 * Decodes the route message from the reader's current position. links is rebuilt, while
	 * roadNames, sections and guides are appended to. Returns true only when every step succeeds.
	 * A failed name decode calls reset, a cancellation returns at once, and any other exception
	 * clears the sections and links and nulls sections, links and nameArray.
	 */
	public boolean parse(ByteReader data, ParseContext context) {

		try {
			parsed = false;
			links = new Vector<LinkInfo>(8, 4);
			totalTime = data.readInt();
			linkCount = data.readCount();
			// From version 6.5 the flag count is a full int; earlier messages use the shorter
			// count encoding.
			if (this.version >= 6.5) {
				flagCount = data.readInt();
			} else {
				flagCount = data.readCount();
			}
			// Two header ints are read only to advance past them.
			data.readInt();
			data.readInt();
			segmentCount = data.readCount();
			routeId = data.readInt();
			if (this.version >= 4.7f) {
				data.skip(2); // skip
			}
			nameCount = data.readCount(); // name block count
			// nameCount fixes the capacity for the per-section string lists read near the end of
			// each section.
			nameArray = new String[nameCount];

			int nameLng = data.readCount(); // start name length
			if (0 != nameLng) {
				try {
					startName = new String(data.getBuffer(), data.getPosition(),
							nameLng, "UTF-8");
					data.skip(nameLng);
				} catch (Exception e) {
					e.printStackTrace();
					reset();
					return false;
				}
			}

			nameLng = data.readCount(); // end name length
			if (0 != nameLng) {
				try {
					endName = new String(data.getBuffer(), data.getPosition(), nameLng,
							"UTF-8");
					data.skip(nameLng);
				} catch (Exception e) {
					e.printStackTrace();
					reset();
					return false;
				}
			}

			nameLng = data.readCount(); // via name length
			if (0 != nameLng) {
				try {
					viaName = new String(data.getBuffer(), data.getPosition(), nameLng,
							"UTF-8");
					data.skip(nameLng);
					// The traffic count is present only when a via name is, so with a zero-length
					// via name trafficCount stays unread.
					trafficCount = data.readInt();
				} catch (Exception e) {
					e.printStackTrace();
					reset();
					return false;
				}
			}
			// flagPassby numbers markers 1, 2, 3 and so on across the whole route, nameInData
			// numbers the kept road-name requests, and flaggedCount counts the flagged sections
			// seen so far.
			int flagPassby = 1;
			int nameInData = 0;

			int flaggedCount = 0;

			for (int i = 0; i < linkCount; i++) {
				LinkInfo link = new LinkInfo();
				try {
					link.level = i + 1;
					link.kind = data.readUnsignedByte();
					// Kind 2 records carry only a name and one index. Because level is i + 1 for
					// every record, the links that follow one have a gap in their level numbers.
					if (link.kind == 2) {
						int nameLength = data.readCount();
						String tmp = "";
						if (nameLength > 0) {
							tmp = new String(data.getBuffer(), data
									.getPosition(), nameLength,
									"UTF-8");
							data.skip(nameLength);
						}
						link.name = tmp;
						link.startIndex = data.readInt();
						link.endIndex = link.startIndex;
						// links of this type carry no sections and are not added
						continue;
					} else {
						int nameLength = data.readCount();
						if (nameLength > 0) {
							link.name = new String(data.getBuffer(), data
									.getPosition(),
									nameLength, "UTF-8");
						} else {
							link.name = "";
						}
						data.skip(nameLength);
						link.idCount = data.readUnsignedByte();
						link.ids = new int[link.idCount];

						for (int k = 0; k < link.idCount; k++) {
							int idLen = data.readUnsignedByte();
							if (idLen != 0) {
								// Each id arrives as a decimal string of idLen bytes. A zero
								// length leaves that id at 0, and a non-numeric string throws
								// NumberFormatException, which the outer handler catches.
								link.ids[k] = Integer.parseInt(new String(data.getBuffer(), data.getPosition(), idLen, "UTF-8"));
								data.skip(idLen);
							}
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					reset();
					return false;
				}
				link.segmentCount = data.readCount();
				link.startIndex = data.readInt();
				link.endIndex = data.readInt();

				// The last link's end index is lowered by one, as is the toIndex of its last
				// section below.
				if (i == linkCount - 1) {
					link.endIndex--;
				}
				link.cost = data.readInt();

				for (int n = 0; n < link.segmentCount; n++) {
					RouteSegment section = new RouteSegment();
					section.fromIndex = data.readInt();
					section.toIndex = data.readInt();

					if ((n == link.segmentCount - 1) && (i == linkCount - 1)) {
						section.toIndex--;
					}
					section.time = data.readInt();
					// section.time is added to both sums, and lengthSum is logged after the loop.
					lengthSum += section.time;

					sectionLengthSum += section.time;
					section.category = data.readCount();

					// 4.6
					if (this.version >= 4.6f) {
						section.level = (byte) data
								.readUnsignedByte();
					}

					// 4.9
					if (this.version >= 4.9f) {
						section.mode = (byte) data
								.readUnsignedByte();
					}
					section.priority = data.readCount();

					section.shortId = (short) data.readCount();

					// Only the first 16 positive short ids are stored; sectionCounter keeps
					// counting past that.
					if (sequenceIds == null) {
						sequenceIds = new int[16];
					}
					if (section.shortId > 0) {
						if (sectionCounter >= 0
								&& sectionCounter < sequenceIds.length) {
							sequenceIds[sectionCounter] = section.shortId;
						}
						sectionCounter++;
					}

					// A route byte of 0 marks the section valid; any other value marks it invalid.
					byte route = (byte) data.readUnsignedByte();
					if (route == 0) {
						section.valid = true;
					} else {
						section.valid = false;
					}

					// 5.0
					if (this.version >= 5.0) {
						section.rank = data.readUnsignedByte();
					}
					section.cost = data.readInt();
					// The lane count is cast to byte, so values above 127 become negative and no
					// lanes are read. laneInfos stays null when there are no lanes.
					byte count = (byte) data.readUnsignedByte();

					if (count > 0) {
						section.laneInfos = new ArrayList<LaneInfo2>();
					}

					for (int k = 0; k < count; k++) {

						LaneInfo2 lane = new LaneInfo2();
						lane.order = data.readUnsignedByte();
						lane.pointIndex = data.readInt();
						section.laneInfos.add(lane);

					}

					ImageRequestInfo name = new ImageRequestInfo();
					int len_1 = data.readUnsignedByte();
					if (0 == len_1) {
						name.name = null;
					} else {
						name.name = new String(data.getBuffer(), data.getPosition(), len_1, "UTF-8");
						data.skip(len_1);
					}
					int len_2 = data.readUnsignedByte();

					if (0 == len_2) {
						name.backName = null;
					} else {
						name.backName = new String(data.getBuffer(), data.getPosition(), len_2, "UTF-8");
						data.skip(len_2);
					}
					name.speedLimit = data.readInt();
					// Only requests that isEmpty rejects are kept. Each one gets an image type and
					// the next nameInData value, shared with section.sequence, so on a first parse
					// its index equals its position in roadNames.
					if (!name.isEmpty()) {
						name.type = ImageTypeUtils.getImageType(name);
						name.index = nameInData;
						section.sequence = nameInData;
						roadNames.add(name);
						nameInData++;
					}

					if (cancelled) {
						return false;
					}

					// 5.3
					if (this.version >= 5.3f) {
						// Markers appear from version 5.3; each takes the next flagPassby number,
						// so the numbering runs on across sections.
						byte route_flag = data.readByte();
						if (route_flag > 0) {
							section.markers = new ArrayList();
						}
						for (int i1 = 0; i1 < route_flag; i1++) {
							RouteSummary parseRouteSummary = new RouteSummary();
							parseRouteSummary.startNode = flagPassby;
							parseRouteSummary.distance = data.readInt();
							parseRouteSummary.longitude = data.readInt();
							parseRouteSummary.latitude = data.readInt();
							parseRouteSummary.toll = data.readInt();
							parseRouteSummary.laneCount = data.readByte();
							int tmp_len = data.readCount();

							if (tmp_len > 0) {
								parseRouteSummary.roadName = data.readString(tmp_len);
							} else {
								parseRouteSummary.roadName = "";
							}
							Log.e("hm", "解析途径标志物数据");
							Log.e("hm", "标志物:" + parseRouteSummary.roadName);
							section.markers.add(parseRouteSummary);
							flagPassby++;
						}
					}

					// Each region entry has four levels, each behind a presence byte. An absent
					// level gets -1 codes and a null name, while a present level with a zero name
					// length leaves its name field untouched.
					int cityInfoCount = data.readUnsignedByte();
					for (int k = 0; k < cityInfoCount; k++) {
						CityInfoPoint info = new CityInfoPoint();
						info.pointIndex = data.readInt();

						int sByte = data.readUnsignedByte();

						if (0 != sByte) {
							info.provinceCode = data.readInt();
							info.countryCode = data.readInt();

							sByte = data.readUnsignedByte();

							if (0 != sByte) {
								info.provinceName = new String(data.getBuffer(),
										data.getPosition(), sByte, "UTF-8");
								data.skip(sByte);
							}
						} else {
							info.provinceCode = -1;
							info.countryCode = -1;
							info.provinceName = null;
						}

						sByte = data.readUnsignedByte();
						if (0 != sByte) {
							info.cityCode = data.readInt();
							info.cityAdcode = data.readInt();

							sByte = data.readUnsignedByte();
							if (0 != sByte) {
								info.cityName = new String(data.getBuffer(),
										data.getPosition(), sByte, "UTF-8");
								data.skip(sByte);
							}
						} else {
							info.cityCode = -1;
							info.cityAdcode = -1;
							info.cityName = null;
						}

						sByte = data.readUnsignedByte();
						if (0 != sByte) {
							info.countyCode = data.readInt();
							info.districtAdcode = data.readInt();

							sByte = data.readUnsignedByte();
							if (0 != sByte) {
								info.countyName = new String(data.getBuffer(),
										data.getPosition(), sByte, "UTF-8");
								data.skip(sByte);
							}
						} else {
							info.countyCode = -1;
							info.districtAdcode = -1;
							info.countyName = null;
						}

						sByte = data.readUnsignedByte();

						if (0 != sByte) {
							info.districtCode = data.readInt();
							info.townCode = data.readInt();

							sByte = data.readUnsignedByte();

							if (0 != sByte) {
								info.districtName = new String(data.getBuffer(),
										data.getPosition(), sByte, "UTF-8");
								data.skip(sByte);
							}
						} else {
							info.districtCode = -1;
							info.townCode = -1;
							info.districtName = null;
						}

						if (section.entries == null) {
							section.entries = new ArrayList<CityInfoPoint>();
						}
						section.entries.add(info);

						// Every entry goes both to its section and to the route-wide guides list,
						// which is created here if it is missing.
						if (guides == null) {
							guides = new Vector<CityInfoPoint>(8, 4);
						}
						guides.add(info);
					}
					byte count_roads = (byte) data.readUnsignedByte();
					if (cancelled) {
						return false;
					}
					// 5.6
					if (this.version >= 5.6f) {
						section.weight = data.readCount();
					}
					// The road count overwrites the level read earlier for version 4.6 and later,
					// and it also becomes section.length.
					section.length = section.level = count_roads;

					if (count_roads > 0) {

						boolean tmpflag = false;
						int indexEx = 0;
						String tmpRoad[] = new String[count_roads];
						for (int m = 0; m < count_roads; m++) {
							int len_road = data.readUnsignedByte();
							if (len_road > 0) {
								tmpRoad[m] = new String(data.getBuffer(),
										data.getPosition(), len_road, "UTF-8");
								data.skip(len_road);
								// Each road string is parsed as a decimal code. Codes 209 and 77
								// set kind to code + 1000 unless 370 appeared earlier in this
								// section, and 4628464 is stored as 362. A string that does not
								// parse leaves that code as it was.
								try {
									section.codes[m] = Integer
											.parseInt(tmpRoad[m]);
									if (section.codes[m] == 209 && !tmpflag) {
										section.kind = section.codes[m] + 1000;
									} else if (section.codes[m] == 77
											&& !tmpflag) {
										section.kind = section.codes[m] + 1000;
									}
									if (section.codes[m] == 4628464) {
										section.codes[m] = 362;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (section.codes[m] == 370) {
									tmpflag = true;
								}

								// ids above 1000 are replaced by generated ids from 20000 on
								if (section.codes[m] > 1000) {
									section.codes[m] = generatedIdCounter + 20000;
									generatedIdCounter++;
									// Only the first replaced code of the section becomes
									// outIndex, and each original string is appended to namesCsv.
									// For example, strings "1500" then "2300" in a fresh parse
									// give codes 20000 and 20001, outIndex 20000 and namesCsv
									// "1500,2300".
									if (0 == indexEx) {
										section.outIndex = section.codes[m];
										indexEx++;
									}
									if (namesCsv == null) {
										namesCsv = tmpRoad[m];
										namesCount++;
									} else {
										namesCsv = namesCsv + "," + tmpRoad[m];
										namesCount++;
									}

								}

							}
						}
						// When code 370 appeared, an extra int follows the road list and replaces
						// the cost read earlier.
						if (tmpflag) {
							section.cost = data.readInt();
						}
					}

					if (this.version >= 4.8f) {
						section.startNode = data.readUnsignedByte();
						section.visible = (data.readUnsignedByte() == 1) ? true : false;
						section.startOffset = data.readUnsignedByte();
						section.enabled = (data.readUnsignedByte() == 1) ? true : false;
					}

					if (this.version >= 6.3f) {
						// nodeCount comes from a signed byte, so pointIds is filled only for
						// counts 1 to 127.
						section.nodeCount = data.readByte();
						if (section.nodeCount > 0) {
							section.pointIds = new int[section.nodeCount];
							for (int kk = 0; kk < section.nodeCount; kk++) {
								section.pointIds[kk] = data.readInt();
							}
						}

						section.endOffset = data.readInt();
						section.endIdx = data.readCount();
						section.reversed = data.readByte() == 1;
					}
					section.flagged = (data.readUnsignedByte() != 0) ? true : false;

					if (this.version >= 5.7f) {
						section.dirty = (data.readUnsignedByte() != 0) ? true : false;
					}
					// Categories 35 and 42 always end up not dirty, whatever the stream says.
					if (section.category == 35 || section.category == 42) {
						section.dirty = false;
					}

					if (cancelled) {
						return false;
					}
					// startIdx is the number of flagged sections before this one; for example,
					// unflagged, flagged, flagged gives 0, 0, 1.
					if (section.flagged) {
						section.startIdx = flaggedCount;
						flaggedCount++;
					} else {
						section.startIdx = flaggedCount;
					}

					// Strings are stored into nameArray in arrival order until it is full; later
					// ones are read and dropped while nameIndex keeps counting.
					int roadNumbers = data.readUnsignedByte();
					for (int k = 0; k < roadNumbers; k++) {
						int lth;
						if (this.version >= 6.6f) {
							lth = data.readCount();
						} else {
							lth = data.readUnsignedByte();
						}
						String str = new String(data.getBuffer(), data.getPosition(),
								lth,
								"UTF-8");
						data.skip(lth);
						if (nameIndex >= 0 && nameIndex < nameArray.length) {
							nameArray[nameIndex] = str;
						}
						nameIndex++;
					}
					if (cancelled) {
						return false;
					}
					// stepIndex records the raw record index i, which counts kind 2 records too.
					section.stepIndex = i;
					section.lastOfLink = n == link.segmentCount - 1;
					sections.add(section);
					link.segments.add(section);

				}
				links.add(link);
			}
			Log.d("jdoe", " NaviTools : " + lengthSum);
			pointTotal = sections.size();
			// The distance index uses the points added earlier through addPoints and fails with
			// fewer than two.
			if (buildDistanceIndex() == -1) {
				return false;
			}
			indexWayPoints();
			RouteResult dt = createDetail();
			if (dt == null) {
				return false;
			}
			if (pointTotal == 0) {
				return false;
			}
			parsed = true;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (sections != null) {
				sections.clear();
				sections = null;
			}
			if (links != null) {
				links.clear();
			}
			links = null;
			nameArray = null;
		}
		return false;
	}

	/**
	 * Clears the counts, names, links, points and detail, but leaves sections, roadNames, guides,
	 * nameArray, bounds, distancePrefix and the length sums as they are.
	 */
	public void reset() {
		totalTime = 0;
		linkCount = 0;
		flagCount = 0;
		nameCount = 0;
		startName = null;
		endName = null;
		viaName = null;
		trafficCount = 0;
		links = null;
		points = null;
		pointCount = 0;
		segmentCount = 0;
		durationTotal = 0;
		costTotal = 0;
		detail = null;
	}

	/**
	 * Builds a RouteResult from this route and the request. The stored detail and the return value
	 * become null when the build fails, reports no legs, or has a null leg list.
	 */
	public RouteResult createDetail() {
		detail = new RouteResult();
		if (detail.build(this, source) == false || detail.legCount <= 0
				|| detail.legs == null) {
			detail = null;
		}
		return detail;
	}

	/**
	 * Walks the points from last to first, accumulating segment lengths, so each entry holds the
	 * remaining distance to the end. Segments of 100 and 50 between three points give [150, 50, 0,
	 * 0] and totalLength 150. Returns -1 with fewer than two points.
	 */
	public int buildDistanceIndex() {
		if (pointCount < 2 || points == null) {
			return -1;
		}
		int[] ds = new int[pointCount + 1];
		int sum = 0;
		if (ds == null) {
			return -1;
		}

		if (points.get(pointCount - 1) == null) {
			return -1;
		}

		// The x/y names are swapped on both reads and again in the distance call, so
		// GeoMath.distance receives each point's x then y.
		int pre_point_x = points.get(pointCount - 1).y;
		int pre_point_y = points.get(pointCount - 1).x;
		for (int i = pointCount - 1; i > 0; i--) {
			ds[i] = sum;
			if (points == null) {
				return -1;
			}
			int point_x = points.get(i - 1).y;
			int point_y = points.get(i - 1).x;
			// Adding, then casting to int, drops the fractional part of the running sum at each
			// step.
			sum = (int) (sum + GeoMath.distance(pre_point_y, pre_point_x,
					point_y, point_x));
			pre_point_x = point_x;
			pre_point_y = point_y;
		}

		ds[0] = sum;
		totalLength = sum;
		if (distancePrefix != null) {
			distancePrefix = null;
		}
		distancePrefix = ds;
		if (distancePrefix == null) {
			return -1;
		}
		return 0;
	}

	/** Finds the route point nearest to each via point of the request. */
	private void indexWayPoints() {
		wayPointCount = 0;
		if (source == null || source.activePoints == null || points == null) {
			return;
		}
		int[] idx = new int[source.activePoints.length];
		for (GemoPoint via : source.activePoints) {
			// Null points and those with x at or below 0 get no slot, so idx keeps trailing zeros
			// beyond wayPointCount.
			if (via == null || via.x <= 0) {
				continue;
			}
			int best = 0;
			double bestDist = Double.MAX_VALUE;
			for (int i = 0; i < points.size(); i++) {
				double d = GeoMath.distance(via, points.get(i));
				// The strict comparison keeps the earliest point on ties; with no points, best
				// stays 0.
				if (d < bestDist) {
					bestDist = d;
					best = i;
				}
			}
			idx[wayPointCount++] = best;
		}
		wayPointIndex = idx;
	}
}
