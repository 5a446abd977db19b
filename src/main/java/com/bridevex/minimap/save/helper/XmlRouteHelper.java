/*
 * Keeps saved route items in an in-memory list backed by an XML file that FileOperateUtils creates
 * under the given SD card folder, all through one lazily created instance. The file is read into
 * the list only while the list is empty, by getAllRouteData or hasSaved. Adding and deleting
 * change the list alone until saveToFile serializes every item and rewrites the file.
 * XmlRouteItemUtils reads and writes each item's fields.
 */
package com.bridevex.minimap.save.helper;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XmlRouteHelper {

	private static XmlRouteHelper instance;
	private Context context_;
	private File file_data;
	public static final String FILE_PATH = "cmccmapbird/favor";
	public static final String FILE_NAME = "route_save_cookie.xml";
	private ArrayList<RouteItem> list_data;
	public final int MaxCount = 15;
	/**
	 * True between an item's start tag and its end tag during parsing, so only child tags inside
	 * an item are handed to XmlRouteItemUtils.
	 */
	private Boolean startEntryElementFlag = false;

	private XmlRouteHelper(Context context) {
		context_ = context;
		if (file_data == null)
			file_data = FileOperateUtils
					.createSDCardFile(context, FILE_PATH, FILE_NAME);
		if (list_data == null)
			list_data = new ArrayList<RouteItem>();
	}

	public static XmlRouteHelper getInstance(Context context) {
		// The Context from the first call is the one kept, and arguments on later calls are
		// ignored.
		if (instance == null) {
			instance = new XmlRouteHelper(context);
		}
		return instance;
	}

	/**
	 * Returns the live list, so a caller that changes it changes this helper's state. An empty
	 * list triggers a fresh read of the file on every call.
	 */
	public ArrayList<RouteItem> getAllRouteData() {
		if ((list_data.size() <= 0) && file_data.exists())
			parseXMLData();
		return list_data;
	}

	public boolean saveToFile() {
		if (list_data == null)
			return false;
		String xml = this.writeAllItemsToXml();
		if (xml != null && xml.length() > 0)
			return writeToFile(xml);
		else
			return false;
	}

	public void deleteAllItems() {
		if (list_data != null) {
			list_data.clear();
		}
		if (file_data.exists())
			file_data.delete();
	}

	public int hasSaved(String route_name, int route_method) {
		int request = -1;
		int length = list_data.size();
		if (length <= 0) {
			this.getAllRouteData();
			length = list_data.size();
		}
		for (int i = 0; i < length; i++) {
			RouteItem msg = list_data.get(i);
			if (msg.route_name.equals(route_name)
					&& (msg.method == route_method)) {
				return i;
			}
		}
		return request;
	}

	public int addRouteItem(RouteItem msg) {
		if (msg == null)
			return -1;
		int pos = 0;
		// If an item with the same name and method exists, it is kept and its index returned.
		// Otherwise the new item's id is the old size, so with 3 items it gets "3".
		int request = hasSaved(msg.route_name, msg.method);
		pos = list_data.size();
		if (request == -1) {
			request = pos;
			msg.id = "" + pos;
			list_data.add(msg);
		}
		// With 15 items an append makes 16, so index 0 is removed and the list is back to 15.
		if (list_data.size() > MaxCount) {
			list_data.remove(0);
		}
		return request;
	}

	public void deleteRouteItem(int position) {
		// Negative or out-of-range positions are ignored. Only the in-memory list changes; the
		// file is not updated until saveToFile.
		if (list_data != null && position >= 0) {
			if (position >= list_data.size())
				return;
			list_data.remove(position);
		} else
			return;
	}

	private String writeAllItemsToXml() {
		XmlSerializer serializer = Xml.newSerializer();

		StringWriter writer = new StringWriter();
		try {

			serializer.setOutput(writer);

			// Declares UTF-8 and standalone. An empty list still yields a root items element, so
			// saveToFile writes the file instead of returning false.
			serializer.startDocument("utf-8", true);

			serializer.startTag("", "items");
			for (int i = 0; i < list_data.size(); i++) {
				RouteItem msg = list_data.get(i);
				if (msg != null) {
					XmlRouteItemUtils.addToXML(serializer, msg);
				}
			}
			serializer.endTag("", "items");

			serializer.endDocument();
			return writer.toString();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	private boolean writeToFile(String xml) {
		boolean request = false;
		// Deleting first lets createNewFile succeed. If it reports false or throws, nothing is
		// written and false is returned.
		if (file_data.exists())
			file_data.delete();
		try {
			request = file_data.createNewFile();
		} catch (IOException e) {
			request = false;
			return request;
		}
		if (request) {
			try {
				FileOutputStream fos = new FileOutputStream(file_data);
				OutputStreamWriter osw = new OutputStreamWriter(fos);
				try {
					osw.write(xml);
					osw.close();
					fos.close();
					request = true;
				} catch (IOException e) {
					request = false;
					try {
						osw.close();
					} catch (IOException e1) {
					}
					try {
						fos.close();
					} catch (IOException e1) {
					}
				}
			} catch (FileNotFoundException e) {
				request = false;
			}
		}
		return request;
	}

	private void parseXMLData() {
		if (file_data == null)
			return;
		int eventType;
		InputStream is;
		try {
			is = new FileInputStream(file_data);
		} catch (FileNotFoundException e) {
			return;
		}
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			RouteItem msg = null;
			parser.setInput(is, "UTF-8");

			eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					// The start of the document resets the list, so each parse replaces earlier
					// contents instead of adding to them.
					if (list_data == null) {
						list_data = new ArrayList<RouteItem>();
					} else
						list_data.clear();

					break;
				case XmlPullParser.START_TAG:
					String name_tag = parser.getName();
					if ("item".equalsIgnoreCase(name_tag)) {
						msg = new RouteItem();
						msg.route_type = XmlRouteItemUtils
								.strToInteger(parser
										.getAttributeValue("",
												"route_type"));
						parser.getAttributeValue("", "id");
						msg.generateKeyId();
						startEntryElementFlag = true;
					} else if (startEntryElementFlag) {
						XmlRouteItemUtils.initDataFromXML(parser, name_tag,
								msg);
					}
					break;
				case XmlPullParser.END_TAG:
					name_tag = parser.getName();
					if ("item".equalsIgnoreCase(name_tag)) {
						if (startEntryElementFlag) {
							list_data.add(msg);
							startEntryElementFlag = false;
						}
					}
					break;
				default:
					break;
				}
				try {
					// An I/O error while advancing is treated as the end of the document, so items
					// already completed stay in the list.
					eventType = parser.next();
				} catch (IOException e) {
					eventType = XmlPullParser.END_DOCUMENT;
				}
			}
		} catch (XmlPullParserException e) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {

				}
			}
		}
		try {
			is.close();
		} catch (IOException e) {

		}
	}

}
