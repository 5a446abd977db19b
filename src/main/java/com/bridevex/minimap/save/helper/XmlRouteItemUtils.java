/*
 * Writes saved route items to XML and rebuilds them from pull-parser start tags, for two kinds
 * chosen by route_type: 2 is a bus path held as a busPath with sections, stations and polyline
 * points, and 0 is a bus line held as a Bus with coordinates and stations. Writing emits one item
 * element per call, with counts placed before the lists they describe. Reading is event driven:
 * the caller passes each start-tag name to initDataFromXML, which fills fields of the given
 * RouteItem one tag at a time. Array slots are filled through the static cursors index and index2
 * and the static tmpBusPathSection, which all calls share, so tags must arrive in document order.
 * Null text or attributes are written as empty strings, and numbers that fail to parse are read
 * back as -1.
 */
package com.bridevex.minimap.save.helper;

import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.busPath;
import com.bridevex.minimap.data.busPathSection;
import com.bridevex.minimap.data.station;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class XmlRouteItemUtils {
	/**
	 * Write cursors for reading. For bus paths, index is the next section slot and index2 is the
	 * next station or point slot in the current section; for bus lines, index is the next
	 * coordinate or station slot. Count tags and container tags reset them to 0.
	 */
	static int index, index2;
	/**
	 * The section most recently opened by a busPathSection tag. Later mStationNum, station,
	 * mPointNum and point tags write into it, so they must follow their own section tag.
	 */
	static busPathSection tmpBusPathSection;

	/**
	 * Picks the writer by route_type; any other type writes nothing. A null serializer returns
	 * silently, but item must be non-null.
	 */
	public static void addToXML(XmlSerializer xSerializer, RouteItem item) {
		if (xSerializer == null) {
			return;
		}

		// route_type 2: bus path, 0: bus line
		if (item.route_type == 2) {
			busPathToXML(xSerializer, item);
		} else if (item.route_type == 0) {
			buslineToXML(xSerializer,item);
		}
	}

	/**
	 * 初始化
	 * 
	 * @param xParserPullParser
	 * @param eventName
	 * @param item
	 */
	public static void initDataFromXML(XmlPullParser xParserPullParser,
			String eventName, RouteItem item) {
		// A null parser or tag name returns without touching item.
		if (xParserPullParser == null || eventName == null) {
			return;
		}

		// route_type must already be set on item before child tags arrive, since it decides which
		// reader handles each tag; other types ignore every tag.
		if (item.route_type == 0) {
			buslineFromXML(xParserPullParser, eventName,item);
		} else if (item.route_type == 2) {
			busPathFromXML(xParserPullParser, eventName,item);
		}

	}

	/**
	 * Writes the bus-path fields common to the item: name, method and start/end coordinates as
	 * text elements, then both POIs as attribute-only elements. A serializer exception ends this
	 * method early without propagating, and the caller carries on writing.
	 */
	private static void memberToXML(XmlSerializer xSerializer, RouteItem item) {
		try {
			xSerializer.startTag("", "route_name");
			xmlAddText(xSerializer, item.route_name);
			xSerializer.endTag("", "route_name");

			xSerializer.startTag("", "method");
			xmlAddText(xSerializer, Integer.toString(item.method));
			xSerializer.endTag("", "method");

			xSerializer.startTag("", "start_x");
			xmlAddText(xSerializer, Integer.toString(item.start_x));
			xSerializer.endTag("", "start_x");

			xSerializer.startTag("", "start_y");
			xmlAddText(xSerializer, Integer.toString(item.start_y));
			xSerializer.endTag("", "start_y");

			xSerializer.startTag("", "end_x");
			xmlAddText(xSerializer, Integer.toString(item.end_x));
			xSerializer.endTag("", "end_x");

			xSerializer.startTag("", "end_y");
			xmlAddText(xSerializer, Integer.toString(item.end_y));
			xSerializer.endTag("", "end_y");

			//poi
			xSerializer.startTag("", "from_poi");
			// from_poi and to_poi must be non-null.
			xmlAddattribute(xSerializer, "mId", item.from_poi.mId);
			xmlAddattribute(xSerializer, "mName", item.from_poi.getmName());
			xmlAddattribute(xSerializer, "mAddr", item.from_poi.getmAddr());
			xmlAddattribute(xSerializer, "mCityCode", item.from_poi.mCityCode);
			xmlAddattribute(xSerializer, "mCityName", item.from_poi.mCityName);
			// The POI point is split into mx and my attributes; PoiFromXML joins them back through
			// setPoint.
			xmlAddattribute(xSerializer, "mx",
					Integer.toString(item.from_poi.getPoint().x));
			xmlAddattribute(xSerializer, "my",
					Integer.toString(item.from_poi.getPoint().y));
			xSerializer.endTag("", "from_poi");

			xSerializer.startTag("", "to_poi");
			xmlAddattribute(xSerializer, "mId", item.to_poi.mId);
			xmlAddattribute(xSerializer, "mName", item.to_poi.getmName());
			xmlAddattribute(xSerializer, "mAddr", item.to_poi.getmAddr());
			xmlAddattribute(xSerializer, "mCityCode", item.to_poi.mCityCode);
			xmlAddattribute(xSerializer, "mCityName", item.to_poi.mCityName);
			xmlAddattribute(xSerializer, "mx",
					Integer.toString(item.to_poi.getPoint().x));
			xmlAddattribute(xSerializer, "my",
					Integer.toString(item.to_poi.getPoint().y));
			xSerializer.endTag("", "to_poi");

		} catch (IllegalArgumentException e) {

		} catch (IllegalStateException e) {

		} catch (IOException e) {

		}
	}
	/**
	 * Handles one start tag per call. For example, mSectionNum 2 allocates two slots and sets
	 * index to 0, and each busPathSection tag stores into slot index and increments it, giving 0
	 * then 1. A third section would go out of bounds; that exception, like any other here, is
	 * caught and the tag is skipped.
	 */
	private static void busPathFromXML(XmlPullParser xPullParser, String eventName,RouteItem item) {
		try {
			if (eventName.equalsIgnoreCase("method")) {
				// nextText returns the element's text content and moves the parser to its end tag;
				// text that does not parse becomes -1.
				item.method=strToInteger(xPullParser.nextText());

			} else if (eventName.equalsIgnoreCase("route_name")) {
				item.route_name = xPullParser.nextText();
			} else if (eventName.equalsIgnoreCase("start_x")) {
				item.start_x = strToInteger(xPullParser.nextText());
			} else if (eventName.equalsIgnoreCase("start_y")) {
				item.start_y=strToInteger(xPullParser.nextText());
			} else if (eventName.equalsIgnoreCase("end_x")) {
				item.end_x=strToInteger(xPullParser.nextText());
			} else if (eventName.equalsIgnoreCase("end_y")) {
				item.end_y=strToInteger(xPullParser.nextText());
			}

			//from_poi
			if (eventName.equalsIgnoreCase("from_poi")) {
					// Reads attributes of the current start tag, so the parser must still be
					// positioned on from_poi or to_poi.
					PoiFromXML(xPullParser,eventName,item);
			}
			if (eventName.equalsIgnoreCase("to_poi")) {
				PoiFromXML(xPullParser,eventName,item);
			}

			// Each later data tag casts route_data to busPath, so it needs this tag first; without
			// it the cast or dereference throws, and the catch-all skips the tag.
			if (eventName.equalsIgnoreCase("route_data")) {
				item.route_data=new busPath();
			}else if (eventName.equalsIgnoreCase("mDataLength")) {
				String value = xPullParser.nextText();
				((busPath) item.route_data).mDataLength = strToInteger(value);
			}
			else if (eventName.equalsIgnoreCase("mSectionNum")) {
				String value = xPullParser.nextText();
				((busPath) item.route_data).mSectionNum = strToInteger(value);
				// The section count sizes the array, e.g. "3" gives three slots. A count of -1
				// from bad text makes the allocation throw, which leaves mPathSections unset.
				int dataLength=((busPath) item.route_data).mSectionNum;
				((busPath) item.route_data).mPathSections=new busPathSection[dataLength];
				index = 0;
			} else if (eventName.equalsIgnoreCase("mTotalLength")) {
				String value = xPullParser.nextText();
				((busPath) item.route_data).mTotalLength = strToInteger(value);
				// Copies the total length into route_len so the item carries it outside
				// route_data.
				item.route_len=((busPath) item.route_data).mTotalLength;
			} else if (eventName.equalsIgnoreCase("mStartWalkLength")) {
				String value = xPullParser.nextText();
				((busPath) item.route_data).mStartWalkLength = strToInteger(value);
			}
			else if (eventName.equalsIgnoreCase("mEndWalkLength")) {
				String value = xPullParser.nextText();
				((busPath) item.route_data).mEndWalkLength = strToInteger(value);
			}
			else if(eventName.equalsIgnoreCase("mPathSections"))
			{
				// The writer emits mPathSections right after the counts, so the cursor is reset
				// again before the first section.
				index=0;
			}
			else if (eventName.equalsIgnoreCase("busPathSection")) {
				// A fresh section per tag, filled from that tag's attributes and stored at the
				// current index.
				tmpBusPathSection=new busPathSection();
				String mDataLength = xPullParser.getAttributeValue("", "mDataLength");
				tmpBusPathSection.mDataLength = strToInteger(mDataLength);
				tmpBusPathSection.mSectionName = xPullParser.getAttributeValue("", "mSectionName");
				tmpBusPathSection.mStartName = xPullParser.getAttributeValue("", "mStartName");
				tmpBusPathSection.mEndName = xPullParser.getAttributeValue("", "mEndName");
				String mPathLength = xPullParser.getAttributeValue("", "mPathLength");
				tmpBusPathSection.mPathLength = strToInteger(mPathLength);

				((busPath) item.route_data).mPathSections[index]=tmpBusPathSection;
				index++;
			}
			else if (eventName.equalsIgnoreCase("mStationNum")){
					// The station count belongs to the current section; it sizes mStations and
					// restarts index2.
					String mStationNum = xPullParser.nextText();
				tmpBusPathSection.mStationNum = strToInteger(mStationNum);
				int stationCount = tmpBusPathSection.mStationNum;
				tmpBusPathSection.mStations = new station[stationCount];
				index2 = 0;
			}
			else if (eventName.equalsIgnoreCase("mStations")) {
				index2 = 0;
			} else if (eventName.equalsIgnoreCase("station")) {
				// Bus-path stations use the attributes mName, mX and mY, unlike the name, x and y
				// used for bus lines.
				String name = xPullParser.getAttributeValue("", "mName");
				String mX = xPullParser.getAttributeValue("", "mX");
				String mY = xPullParser.getAttributeValue("", "mY");
				tmpBusPathSection.mStations[index2] = new station();
				tmpBusPathSection.mStations[index2].mName = name;
				tmpBusPathSection.mStations[index2].mX = strToInteger(mX);
							tmpBusPathSection.mStations[index2].mY = strToInteger(mY);
				   index2++;
			}
			else if (eventName.equalsIgnoreCase("mPointNum")){
				// One count sizes both mXs and mYs. Reusing index2 works because the writer closes
				// mStations before mPointNum.
				String mPointNum = xPullParser.nextText();
				tmpBusPathSection.mPointNum = strToInteger(mPointNum);
				  int pointCount = tmpBusPathSection.mPointNum;
				  tmpBusPathSection.mXs = new int[pointCount];
				           tmpBusPathSection.mYs = new int[pointCount];
				  index2 = 0;
			}
			else if (eventName.equalsIgnoreCase("points")) {
				index2 = 0;
			} else if (eventName.equalsIgnoreCase("point")) {
				// Each point fills the same slot of mXs and mYs, keeping the two arrays aligned.
				String x = xPullParser.getAttributeValue("", "x");
				String y = xPullParser.getAttributeValue("", "y");
				tmpBusPathSection.mXs[index2] = strToInteger(x);
				  tmpBusPathSection.mYs[index2] = strToInteger(y);
				  index2++;
			}
		} catch (Exception ignore) {

		}
	}

	/**
	 * Writes an item element with id and route_type attributes, then the common members, then
	 * route_data in the order busPathFromXML expects: scalar fields, then sections, each with
	 * stations before points.
	 */
	private static void busPathToXML(XmlSerializer xSerializer, RouteItem item){

		try {
			xSerializer.startTag("", "item");

			xmlAddattribute(xSerializer, "id", item.id);
			xmlAddattribute(xSerializer, "route_type", Integer.toString(item.route_type));
			memberToXML(xSerializer,item);
			// route_data must be a busPath or null; any other type raises ClassCastException,
			// which the catches below do not cover.
			busPath route_data = (busPath)item.route_data;
			xSerializer.startTag("", "route_data");
			// With no route data, both open tags are closed so the document stays balanced and
			// reads back as an empty route_data.
			if (route_data == null) {
				xSerializer.endTag("", "route_data");
				xSerializer.endTag("", "item");
				return;
			}
			xSerializer.startTag("", "mDataLength");
				xmlAddText(xSerializer, Integer.toString(route_data.mDataLength));
				xSerializer.endTag("", "mDataLength");

			xSerializer.startTag("", "mSectionNum");
				xmlAddText(xSerializer, Integer.toString(route_data.mSectionNum));
				xSerializer.endTag("", "mSectionNum");

			xSerializer.startTag("", "mTotalLength");
				xmlAddText(xSerializer, Integer.toString(route_data.mTotalLength));
				xSerializer.endTag("", "mTotalLength");

			xSerializer.startTag("", "mStartWalkLength");
				xmlAddText(xSerializer, Integer.toString(route_data.mStartWalkLength));
				xSerializer.endTag("", "mStartWalkLength");

			xSerializer.startTag("", "mEndWalkLength");
					xmlAddText(xSerializer, Integer.toString(route_data.mEndWalkLength));
					xSerializer.endTag("", "mEndWalkLength");

			xSerializer.startTag("", "mPathSections");

				// Runs over the array length, while the reader sizes its array from mSectionNum,
				// so the two must agree for a round trip; every element must be non-null.
				for (int i=0;i< route_data.mPathSections.length;i++) {
					busPathSection section = route_data.mPathSections[i];
					xSerializer.startTag("", "busPathSection");

							xmlAddattribute(xSerializer, "mDataLength", Integer.toString(route_data.mPathSections[i].mDataLength));
							xmlAddattribute(xSerializer, "mSectionName", section.mSectionName);
							xmlAddattribute(xSerializer, "mStartName", section.mStartName);
							xmlAddattribute(xSerializer, "mEndName", section.mEndName);
							xmlAddattribute(xSerializer, "mPathLength", Integer.toString(section.mPathLength));


					xSerializer.startTag("", "mStationNum");
						xmlAddText(xSerializer, Integer.toString(section.mStationNum));
						xSerializer.endTag("", "mStationNum");

					xSerializer.startTag("", "mStations");
							// Runs to mStationNum, so mStations must hold at least that many
							// non-null entries.
							for (int j=0;j<section.mStationNum;j++) {
								xSerializer.startTag("", "station");
								xmlAddattribute(xSerializer, "mName", section.mStations[j].mName);
								xSerializer.attribute("", "mX", Integer.toString(section.mStations[j].mX));
								xSerializer.attribute("", "mY", Integer.toString(section.mStations[j].mY));
								xSerializer.endTag("", "station");
							}
							xSerializer.endTag("", "mStations");

					xSerializer.startTag("", "mPointNum");
						xmlAddText(xSerializer, Integer.toString(section.mPointNum));
						xSerializer.endTag("", "mPointNum");

					xSerializer.startTag("", "points");
					// mXs and mYs must each hold at least mPointNum values.
					for (int j=0;j<section.mPointNum;j++) {
						xSerializer.startTag("", "point");
						xmlAddattribute(xSerializer, "x", Integer.toString(section.mXs[j]));
						xmlAddattribute(xSerializer, "y", Integer.toString(section.mYs[j]));
						xSerializer.endTag("", "point");
					}
						xSerializer.endTag("", "points");

					xSerializer.endTag("", "busPathSection");
				}

				xSerializer.endTag("", "mPathSections");

			xSerializer.endTag("", "route_data");


			xSerializer.endTag("", "item");
		} catch (IllegalArgumentException e) {

		} catch (IllegalStateException e) {

		} catch (IOException e) {

		}
	}

	/**
	 * Builds a fresh POI from the current tag's attributes, replacing any earlier one; missing or
	 * bad coordinates become -1.
	 */
	private static void PoiFromXML(XmlPullParser xPullParser, String eventName,RouteItem item) {

		if (eventName.equalsIgnoreCase("from_poi")) {
			item.from_poi=new POI();
			item.from_poi.mId=xPullParser.getAttributeValue("", "mId");
					item.from_poi.setmName(xPullParser.getAttributeValue("", "mName"), true);
					item.from_poi.setmAddr(xPullParser.getAttributeValue("", "mAddr"), true);
					item.from_poi.mCityCode=xPullParser.getAttributeValue("", "mCityCode");
					item.from_poi.mCityName=xPullParser.getAttributeValue("", "mCityName");
					String mx = xPullParser.getAttributeValue("", "mx");
					String my=xPullParser.getAttributeValue("", "my");
					item.from_poi.setPoint(strToInteger(mx), strToInteger(my));
		}
		else if (eventName.equalsIgnoreCase("to_poi")) {
			item.to_poi=new POI();
			item.to_poi.mId=xPullParser.getAttributeValue("", "mId");
					item.to_poi.setmName(xPullParser.getAttributeValue("", "mName"), true);
					item.to_poi.setmAddr(xPullParser.getAttributeValue("", "mAddr"), true);
					item.to_poi.mCityCode=xPullParser.getAttributeValue("", "mCityCode");
					item.to_poi.mCityName=xPullParser.getAttributeValue("", "mCityName");
					String mx = xPullParser.getAttributeValue("", "mx");
					String my=xPullParser.getAttributeValue("", "my");
					item.to_poi.setPoint(strToInteger(mx), strToInteger(my));
		}
	}
	/**
	 * Same per-tag pattern for a Bus. A single cursor, index, serves coordinates and then
	 * stations, reset by point_num or coordS and by station_num or stations.
	 */
	private static void buslineFromXML(XmlPullParser xPullParser, String eventName,RouteItem item){
		try {

                 if (eventName.equalsIgnoreCase("route_name")) {
			item.route_name=xPullParser.nextText();

                 } else if (eventName.equalsIgnoreCase("route_data")) {

			item.route_data=new Bus();
		}
		else if (eventName.equalsIgnoreCase("name")) {
			String value = xPullParser.nextText();
			((Bus) item.route_data).name=value;			
		}
               else if (eventName.equalsIgnoreCase("key_name")) {
			String value = xPullParser.nextText();
			((Bus) item.route_data).key_name=value;
		}
		else if (eventName.equalsIgnoreCase("startName")) {
			String value = xPullParser.nextText();
			((Bus) item.route_data).startName=value;
		}
		else if (eventName.equalsIgnoreCase("endName")) {
			String value = xPullParser.nextText();
			((Bus) item.route_data).endName=value;			
		}
		else if (eventName.equalsIgnoreCase("start_time")) {
			String value = xPullParser.nextText();
			((Bus) item.route_data).start_time=strToInteger(value);
		}
		else if (eventName.equalsIgnoreCase("end_time")) {
			String value = xPullParser.nextText();
			((Bus) item.route_data).end_time=strToInteger(value);
		}
		else if (eventName.equalsIgnoreCase("length")) {
			String value = xPullParser.nextText();
			((Bus) item.route_data).length=strToInteger(value);
			// Copies the length into route_len so the item carries it outside route_data.
			item.route_len=((Bus) item.route_data).length;
		}
		else if (eventName.equalsIgnoreCase("point_num")) {
			String value = xPullParser.nextText();
			((Bus) item.route_data).point_num=strToInteger(value);
			// point_num sizes coordX and coordY with the same count.
			int pointCount=((Bus) item.route_data).point_num;
			((Bus) item.route_data).coordX=new int[pointCount];
			((Bus) item.route_data).coordY=new int[pointCount];
			index=0;
		}
		else if(eventName.equalsIgnoreCase("coordS"))
		{
			index=0;
		}
		else if (eventName.equalsIgnoreCase("point")) {
			String x = xPullParser.getAttributeValue("", "x");
			String y=xPullParser.getAttributeValue("", "y");
			((Bus) item.route_data).coordX[index]=strToInteger(x);
			((Bus) item.route_data).coordY[index]=strToInteger(y);
			index++;
		}
		else if (eventName.equalsIgnoreCase("station_num")) {
			String value = xPullParser.nextText();
			((Bus) item.route_data).station_num=strToInteger(value);
			// station_num sizes three parallel arrays: names, x values and y values.
			int stationCount=((Bus) item.route_data).station_num;			
			((Bus) item.route_data).stations=new String[stationCount];
			((Bus) item.route_data).stationX=new int[stationCount];
			((Bus) item.route_data).stationY=new int[stationCount];
			index=0;
		}
		// Starts a new if chain, but its names differ from the chain above, so at most one branch
		// runs per tag.
		if(eventName.equalsIgnoreCase("stations"))
		{
			index=0;
		}	
		else if (eventName.equalsIgnoreCase("station")) {
			// A missing name stays null in stations, while missing coordinates become -1.
			String name = xPullParser.getAttributeValue("", "name");
			String x = xPullParser.getAttributeValue("", "x");
			String y=xPullParser.getAttributeValue("", "y");
			((Bus) item.route_data).stations[index]=name;
			((Bus) item.route_data).stationX[index]=strToInteger(x);
			((Bus) item.route_data).stationY[index]=strToInteger(y);
			index++;
		}

		} catch (Exception ignore) {

		}
	}
	/**
	 * Writes a bus line with id, route_type and route_name only; method, start/end coordinates and
	 * POIs are not written for this type.
	 */
	private static void buslineToXML(XmlSerializer xSerializer, RouteItem item) {

		try {
			xSerializer.startTag("", "item");

			xmlAddattribute(xSerializer, "id", item.id);
			xmlAddattribute(xSerializer, "route_type", Integer.toString(item.route_type));

			xSerializer.startTag("", "route_name");
			xmlAddText(xSerializer, item.route_name);
			xSerializer.endTag("", "route_name");
			// route_data must be a Bus or null; a null writes an empty route_data element.
			Bus route_data = (Bus)item.route_data;
			xSerializer.startTag("", "route_data");
			if (route_data == null) {
				xSerializer.endTag("", "route_data");
				xSerializer.endTag("", "item");
				return;
			}
			xSerializer.startTag("", "name");
				xmlAddText(xSerializer, route_data.name);
			xSerializer.endTag("", "name");
			xSerializer.startTag("", "key_name");
				xmlAddText(xSerializer, route_data.key_name);
			xSerializer.endTag("", "key_name");

			xSerializer.startTag("", "startName");
			xmlAddText(xSerializer, route_data.startName);
			xSerializer.endTag("", "startName");

			xSerializer.startTag("", "endName");
			xmlAddText(xSerializer, route_data.endName);
			xSerializer.endTag("", "endName");

			xSerializer.startTag("", "start_time");
			xmlAddText(xSerializer, Integer.toString(route_data.start_time));
			xSerializer.endTag("", "start_time");

			xSerializer.startTag("", "end_time");
			xmlAddText(xSerializer, Integer.toString(route_data.end_time));
			xSerializer.endTag("", "end_time");

			xSerializer.startTag("", "length");
			xmlAddText(xSerializer, Integer.toString(route_data.length));
			xSerializer.endTag("", "length");

			xSerializer.startTag("", "point_num");
			xmlAddText(xSerializer, Integer.toString(route_data.point_num));
			xSerializer.endTag("", "point_num");

			xSerializer.startTag("", "coordS");
			// point_num controls the loop, so coordX and coordY must each hold at least that many
			// values.
			for (int i=0;i< route_data.point_num;i++) {
				xSerializer.startTag("", "point");
					xmlAddattribute(xSerializer, "x", Integer.toString(route_data.coordX[i]));
				xmlAddattribute(xSerializer, "y", Integer.toString(route_data.coordY[i]));
				xSerializer.endTag("", "point");
			}
				xSerializer.endTag("", "coordS");

			xSerializer.startTag("", "station_num");
			xmlAddText(xSerializer, Integer.toString(route_data.station_num));
			xSerializer.endTag("", "station_num");

			xSerializer.startTag("", "stations");
			// station_num controls the loop over the three parallel station arrays, which must
			// each be at least that long.
			for (int i=0;i< route_data.station_num;i++) {
				xSerializer.startTag("", "station");
				xmlAddattribute(xSerializer, "name", route_data.stations[i]);
				xmlAddattribute(xSerializer, "x", Integer.toString(route_data.stationX[i]));
				xmlAddattribute(xSerializer, "y", Integer.toString(route_data.stationY[i]));
				xSerializer.endTag("", "station");
			}
			xSerializer.endTag("", "stations");

			xSerializer.endTag("", "route_data");
			xSerializer.endTag("", "item");
		} catch (IllegalArgumentException e) {

		} catch (IllegalStateException e) {

		} catch (IOException e) {

		}
	}


	/**
	 * A null becomes empty text, so the element still opens and closes; serializer exceptions are
	 * swallowed.
	 */
	public static void xmlAddText(XmlSerializer xSerializer, String text) {
		if (text == null) {
			text = "";
		}
		try {
			xSerializer.text(text);
		} catch (IllegalArgumentException e) {

		} catch (IllegalStateException e) {

		} catch (IOException e) {

		}
	}

	/**
	 * A null value is written as an empty attribute, so the reader gets "" rather than null; an
	 * empty numeric attribute reads back as -1.
	 */
	public static void xmlAddattribute(XmlSerializer xSerializer, String key,
			String value) {
		if (value == null) {
			value = "";
		}
		try {
			xSerializer.attribute("", key, value);
		} catch (IllegalArgumentException e) {

		} catch (IllegalStateException e) {

		} catch (IOException e) {

		}
	}


	/**
	 * Returns -1 for null, empty, non-numeric or out-of-range text: "42" gives 42, while "abc" and
	 * "" give -1. A stored -1 therefore cannot be told apart from a failed parse.
	 */
	public static int strToInteger(String value) {
		try {
			return Integer.parseInt(value);

		} catch (Exception e) {
		   return -1;
		}
	}
}
