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

	public int level;

	public int totalTime;

	public Vector<LinkInfo> links;

	public int totalLength;

	int startIndex;

	int endIndex;

	private int lastIndex;

	private int segmentCount; // section count

	public int[] distancePrefix;

	private int linkCount; // link count

	private int flagCount; // passby flag count

	private int nameCount; // name count

	private int trafficCount;

	private int durationTotal;// duration count

	private int costTotal; // cost count

	boolean parsed;

	boolean cancelled;

	private Handler handler;

	private RouteRequest source;

	public double totalDistance;

	public Vector<CityInfoPoint> guides;

	public int routeId;

	public Vector<RouteSegment> sections;

	public Vector<ImageRequestInfo> roadNames;

	public BoundingBox bounds;

	public int sectionCounter;

	private int generatedIdCounter;

	public int pointCount;

	public int lengthSum;

	public RouteResult detail;

	public String namesCsv;

	public int namesCount;

	public int[] sequenceIds;

	public String[] nameArray;

	private int nameIndex;

	public int pointTotal;

	public double version;

	public String startName;

	public String endName;

	public String viaName;

	public int sectionLengthSum;

	public List<GemoPoint> points;

	public boolean valid;

	public void clearCache() {
	}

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

	public RouteInfo copy() {
		RouteInfo info = new RouteInfo();
		info.startName = this.startName;
		info.endName = this.endName;
		info.viaName = this.viaName;
		info.level = this.level;
		info.totalTime = this.totalTime;
		info.sectionLengthSum = this.sectionLengthSum;
		info.pointCount = this.pointCount;
		info.lengthSum = this.lengthSum;
		info.totalLength = this.totalLength;
		info.distancePrefix = new int[this.distancePrefix.length];
		for (int n = 0; n < this.distancePrefix.length; n++) {
			info.distancePrefix[n] = this.distancePrefix[n];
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
			info.bounds = this.bounds.a();
		}
		if (this.links != null) {
			info.links = new Vector<LinkInfo>();
			for (int n = 0; n < this.links.size(); n++) {
				info.links.add(this.links.get(n).a());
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
				info.guides.add(this.guides.get(n).a());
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
				info.roadNames.add(this.roadNames.get(n).a());
			}
		}
		return info;
	}

	public void release() {
	}

	public boolean addPoints(int offsetX, RouteBlock block) {
		if (block == null) {
			return false;
		}

		if (block.nodeCount == 0) {
			return false;
		}

		bounds = new BoundingBox();
		for (int i = 0; i < block.nodeCount; i++) {
			RouteNode n1 = block.nodes.get(i);
			if (n1 == null) {
				return false;
			}
			for (int j = 0; j < n1.xOffsets.length; j++) {
				GemoPoint point = new GemoPoint(n1.xOffsets[j], n1.yOffsets[j]);
				points.add(point);
				pointCount++;
				if (bounds.minX > n1.xOffsets[j] || bounds.minX == 0) {
					bounds.setMinX(n1.xOffsets[j]);
				}
				if (bounds.minY > n1.yOffsets[j] || bounds.minY == 0) {
					bounds.setMinY(n1.yOffsets[j]);
				}
				if (bounds.maxX < n1.xOffsets[j] || bounds.maxX == 0) {
					bounds.setMaxX(n1.xOffsets[j]);
				}
				if (bounds.maxY < n1.yOffsets[j] || bounds.maxY == 0) {
					bounds.setMaxY(n1.yOffsets[j]);
				}
			}
		}
		return true;
	}

	public boolean parse(ByteReader data, ParseContext context) {

		try {
			parsed = false;
			links = new Vector<LinkInfo>(8, 4);
			totalTime = data.d();
			linkCount = data.c();
			if (this.version >= 6.5) {
				flagCount = data.d();
			} else {
				flagCount = data.c();
			}
			data.d();
			data.d();
			segmentCount = data.c();
			routeId = data.d();
			if (this.version >= 4.7f) {
				data.c(2); // skip
			}
			nameCount = data.c(); // name block count
			nameArray = new String[nameCount];

			int nameLng = data.c(); // start name length
			if (0 != nameLng) {
				try {
					startName = new String(data.g(), data.f(),
							nameLng, "UTF-8");
					data.c(nameLng);
				} catch (Exception e) {
					e.printStackTrace();
					reset();
					return false;
				}
			}

			nameLng = data.c(); // end name length
			if (0 != nameLng) {
				try {
					endName = new String(data.g(), data.f(), nameLng,
							"UTF-8");
					data.c(nameLng);
				} catch (Exception e) {
					e.printStackTrace();
					reset();
					return false;
				}
			}

			nameLng = data.c(); // via name length
			if (0 != nameLng) {
				try {
					viaName = new String(data.g(), data.f(), nameLng,
							"UTF-8");
					data.c(nameLng);
					trafficCount = data.d();
				} catch (Exception e) {
					e.printStackTrace();
					reset();
					return false;
				}
			}
			int flagPassby = 1;
			int nameInData = 0;

			int id1 = 0;

			for (int i = 0; i < linkCount; i++) {
				LinkInfo l1 = new LinkInfo();
				try {
					l1.a = i + 1;
					l1.b = data.a();
					if (l1.b == 2) {
						int lID = data.c();
						String tmp = "";
						if (lID > 0) {
							tmp = new String(data.g(), data
									.f(), lID,
									"UTF-8");
							data.c(lID);
						}
						l1.c = tmp;
						l1.k = data.d();
						l1.l = l1.k;
						// links of this type carry no sections and are not added
						continue;
					} else {
						int lc1 = data.c();
						if (lc1 > 0) {
							l1.c = new String(data.g(), data
									.f(),
									lc1, "UTF-8");
						} else {
							l1.c = "";
						}
						data.c(lc1);
						l1.f = data.a();
						l1.e = new int[l1.f];

						for (int k = 0; k < l1.f; k++) {
							int idLen = data.a();
							if (idLen != 0) {
								l1.e[k] = Integer.parseInt(new String(data.g(), data.f(), idLen, "UTF-8"));
								data.c(idLen);
							}
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					reset();
					return false;
				}
				l1.i = data.c();
				l1.k = data.d();
				l1.l = data.d();

				if (i == linkCount - 1) {
					l1.l--;
				}
				l1.j = data.d();

				for (int n = 0; n < l1.i; n++) {
					RouteSegment section = new RouteSegment();
					section.g = data.d();
					section.h = data.d();

					if ((n == l1.i - 1) && (i == linkCount - 1)) {
						section.h--;
					}
					section.r = data.d();
					lengthSum += section.r;

					sectionLengthSum += section.r;
					section.i = data.c();

					// 4.6
					if (this.version >= 4.6f) {
						section.o = (byte) data
								.a();
					}

					// 4.9
					if (this.version >= 4.9f) {
						section.M = (byte) data
								.a();
					}
					section.F = data.c();

					section.B = (short) data.c();

					if (sequenceIds == null) {
						sequenceIds = new int[16];
					}
					if (section.B > 0) {
						if (sectionCounter >= 0
								&& sectionCounter < sequenceIds.length) {
							sequenceIds[sectionCounter] = section.B;
						}
						sectionCounter++;
					}

					byte route = (byte) data.a();
					if (route == 0) {
						section.C = true;
					} else {
						section.C = false;
					}

					// 5.0
					if (this.version >= 5.0) {
						section.N = data.a();
					}
					section.y = data.d();
					byte count = (byte) data.a();

					if (count > 0) {
						section.E = new ArrayList<LaneInfo2>();
					}

					for (int k = 0; k < count; k++) {

						LaneInfo2 lane = new LaneInfo2();
						lane.a = data.a();
						lane.b = data.d();
						section.E.add(lane);

					}

					ImageRequestInfo name = new ImageRequestInfo();
					int len_1 = data.a();
					if (0 == len_1) {
						name.a = null;
					} else {
						name.a = new String(data.g(), data.f(), len_1, "UTF-8");
						data.c(len_1);
					}
					int len_2 = data.a();

					if (0 == len_2) {
						name.b = null;
					} else {
						name.b = new String(data.g(), data.f(), len_2, "UTF-8");
						data.c(len_2);
					}
					name.e = data.d();
					if (!name.b()) {
						name.f = ImageTypeUtils.a(name);
						name.g = nameInData;
						section.v = nameInData;
						roadNames.add(name);
						nameInData++;
					}

					if (cancelled) {
						return false;
					}

					// 5.3
					if (this.version >= 5.3f) {
						byte route_flag = data.b();
						if (route_flag > 0) {
							section.x = new ArrayList();
						}
						for (int i1 = 0; i1 < route_flag; i1++) {
							RouteSummary parseRouteSummary = new RouteSummary();
							parseRouteSummary.a = flagPassby;
							parseRouteSummary.d = data.d();
							parseRouteSummary.b = data.d();
							parseRouteSummary.c = data.d();
							parseRouteSummary.e = data.d();
							parseRouteSummary.g = data.b();
							int tmp_len = data.c();

							if (tmp_len > 0) {
								parseRouteSummary.f = data.a(tmp_len);
							} else {
								parseRouteSummary.f = "";
							}
							Log.e("hm", "解析途径标志物数据");
							Log.e("hm", "标志物:" + parseRouteSummary.f);
							section.x.add(parseRouteSummary);
							flagPassby++;
						}
					}

					int cityInfoCount = data.a();
					for (int k = 0; k < cityInfoCount; k++) {
						CityInfoPoint info = new CityInfoPoint();
						info.b = data.d();

						int sByte = data.a();

						if (0 != sByte) {
							info.e = data.d();
							info.i = data.d();

							sByte = data.a();

							if (0 != sByte) {
								info.m = new String(data.g(),
										data.f(), sByte, "UTF-8");
								data.c(sByte);
							}
						} else {
							info.e = -1;
							info.i = -1;
							info.m = null;
						}

						sByte = data.a();
						if (0 != sByte) {
							info.d = data.d();
							info.h = data.d();

							sByte = data.a();
							if (0 != sByte) {
								info.l = new String(data.g(),
										data.f(), sByte, "UTF-8");
								data.c(sByte);
							}
						} else {
							info.d = -1;
							info.h = -1;
							info.l = null;
						}

						sByte = data.a();
						if (0 != sByte) {
							info.f = data.d();
							info.j = data.d();

							sByte = data.a();
							if (0 != sByte) {
								info.n = new String(data.g(),
										data.f(), sByte, "UTF-8");
								data.c(sByte);
							}
						} else {
							info.f = -1;
							info.j = -1;
							info.n = null;
						}

						sByte = data.a();

						if (0 != sByte) {
							info.c = data.d();
							info.g = data.d();

							sByte = data.a();

							if (0 != sByte) {
								info.k = new String(data.g(),
										data.f(), sByte, "UTF-8");
								data.c(sByte);
							}
						} else {
							info.c = -1;
							info.g = -1;
							info.k = null;
						}

						if (section.w == null) {
							section.w = new ArrayList<CityInfoPoint>();
						}
						section.w.add(info);

						if (guides == null) {
							guides = new Vector<CityInfoPoint>(8, 4);
						}
						guides.add(info);
					}
					byte count_roads = (byte) data.a();
					if (cancelled) {
						return false;
					}
					// 5.6
					if (this.version >= 5.6f) {
						section.k = data.c();
					}
					section.l = count_roads;

					if (count_roads > 0) {

						boolean tmpflag = false;
						int indexEx = 0;
						String tmpRoad[] = new String[count_roads];
						for (int m = 0; m < count_roads; m++) {
							int len_road = data.a();
							if (len_road > 0) {
								tmpRoad[m] = new String(data.g(),
										data.f(), len_road, "UTF-8");
								data.c(len_road);
								try {
									section.j[m] = Integer
											.parseInt(tmpRoad[m]);
									if (section.j[m] == 209 && !tmpflag) {
										section.c = section.j[m] + 1000;
									} else if (section.j[m] == 77
											&& !tmpflag) {
										section.c = section.j[m] + 1000;
									}
									if (section.j[m] == 4628464) {
										section.j[m] = 362;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (section.j[m] == 370) {
									tmpflag = true;
								}

								// ids above 1000 are replaced by generated ids from 20000 on
								if (section.j[m] > 1000) {
									section.j[m] = generatedIdCounter + 20000;
									generatedIdCounter++;
									if (0 == indexEx) {
										section.d = section.j[m];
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
						if (tmpflag) {
							section.y = data.d();
						}
					}

					if (this.version >= 4.8f) {
						section.L = data.a();
						section.I = (data.a() == 1) ? true : false;
						section.K = data.a();
						section.J = (data.a() == 1) ? true : false;
					}

					if (this.version >= 6.3f) {
						section.O = data.b();
						if (section.O > 0) {
							section.P = new int[section.O];
							for (int kk = 0; kk < section.O; kk++) {
								section.P[kk] = data.d();
							}
						}

						section.Q = data.d();
						section.S = data.c();
						section.R = data.b() == 1;
					}
					section.H = (data.a() != 0) ? true : false;

					if (this.version >= 5.7f) {
						section.G = (data.a() != 0) ? true : false;
					}
					if (section.i == 35 || section.i == 42) {
						section.G = false;
					}

					if (cancelled) {
						return false;
					}
					if (section.H) {
						section.a = id1;
						id1++;
					} else {
						section.a = id1;
					}

					int roadNumbers = data.a();
					for (int k = 0; k < roadNumbers; k++) {
						int lth;
						if (this.version >= 6.6f) {
							lth = data.c();
						} else {
							lth = data.a();
						}
						String str = new String(data.g(), data.f(),
								lth,
								"UTF-8");
						data.c(lth);
						if (nameIndex >= 0 && nameIndex < nameArray.length) {
							nameArray[nameIndex] = str;
						}
						nameIndex++;
					}
					if (cancelled) {
						return false;
					}
					sections.add(section);
					l1.g.add(section);

				}
				links.add(l1);
			}
			Log.d("jdoe", " NaviTools : " + lengthSum);
			pointTotal = sections.size();
			if (buildDistanceIndex() == -1) {
				return false;
			}
			RouteResult dt = createDetail();
			parsed = true;
			if (dt == null) {
				return false;
			}
			if (pointTotal == 0) {
				return false;
			}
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
		durationTotal = 0;
		costTotal = 0;
		detail = null;
	}

	public RouteResult createDetail() {
		detail = new RouteResult();
		if (detail.build(this, source) == false || detail.legCount <= 0
				|| detail.legs == null) {
			detail = null;
		}
		return detail;
	}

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

		int pre_point_x = points.get(pointCount - 1).y;
		int pre_point_y = points.get(pointCount - 1).x;
		for (int i = pointCount - 1; i > 0; i--) {
			ds[i] = sum;
			if (points == null) {
				return -1;
			}
			int point_x = points.get(i - 1).y;
			int point_y = points.get(i - 1).x;
			sum = (int) (sum + GeoMath.a(pre_point_y, pre_point_x,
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
}
