/*
 * Turns a walking-route server reply into a WalkController. The JSON envelope is checked for a
 * status first. navi_data is then Base64-decoded, gunzipped into a byte buffer and read as
 * little-endian binary, one block per route. Each route yields delta-decoded points, a bounding
 * box, distances measured back from the end, and a list of steps. Which optional fields exist
 * depends on serverVersion, so the reads must keep the same order and version gates as the data.
 * Once read, neighbouring steps are merged and renumbered.
 */
package com.jalnovio.navi.walk.json;

import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.jalnovio.navi.dataprocessing.BoundingBox;
import com.jalnovio.navi.geo.ByteOrder2;
import com.jalnovio.navi.geo.ByteReader;
import com.jalnovio.navi.geo.CityInfoPoint;
import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.route.RouteSummary;
import com.jalnovio.navi.walk.WalkController;
import com.jalnovio.navi.walk.WalkRoute;
import com.jalnovio.navi.walk.WalkStep;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class WalkJsonParser extends WalkParser {

	@Override
	public Object parse(Handler h, String str, double serverVersion) throws Exception {
        return parseWalkResult(h, str, serverVersion);
	}
	/**
	 * Returns null after posting a handler message in two cases. A missing status sends message
	 * 12, and a nonzero status sends the status itself as the message code. Other malformed input
	 * throws to the caller.
	 */
	public WalkController parseWalkResult(Handler h, String str, double serverVersion) throws Exception {
		JSONObject jsonObject = new JSONObject(str);
        int status = 0;
        try{
        	status = jsonObject.getInt("status");
        }
        catch(JSONException e){
        	h.sendMessage(h.obtainMessage(12));
        	return null;
        }

        if(status!=0){
        	h.sendMessage(h.obtainMessage(status));
        	return null;
        }
        String statusMsg = jsonObject.get("status_msg").toString();

		//解析base64
        String naviData = jsonObject.get("navi_data").toString();
        byte[] result = Base64.decode(naviData,Base64.DEFAULT);
        // 解析gzip 
        DataInputStream is = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(result)));
        // The buffer grows by 4096 bytes each time it fills. For example, 10000 decompressed bytes
        // fill the first 8192, the buffer grows to 12288, and the read ends with total 10000. The
        // buffer is trimmed to exactly total bytes only when total is under 4096, so larger
        // results keep unused space at the end.
        int len = 8192;
		byte buffer[] = new byte[len];
        int red = is.read(buffer, 0, len);
        int total = 0;
        while (red != -1) {
            total += red;
			if (total >= len) {
                len += 4096;
                byte[] newBuffer = new byte[len];

				ByteReader slice = ByteReader.wrap(newBuffer);
				slice.setOrder(ByteOrder2.LITTLE_ENDIAN);
                slice.put(buffer, 0, total);
                buffer = newBuffer;
            }
            red = is.read(buffer, total, len - total);
        }
        if(total < 4096) {
			byte[] newBuffer = new byte[total];
			ByteReader slice = ByteReader.wrap(newBuffer);
			slice.setOrder(ByteOrder2.LITTLE_ENDIAN);

			slice.put(buffer, 0, total);
			buffer = newBuffer;
		}
		is.close();

		ByteReader byteReader = ByteReader.wrap(buffer);
		byteReader.setOrder(ByteOrder2.LITTLE_ENDIAN);
        // The route count is a signed byte, so at most 127 routes are read.
        byte routeCount = byteReader.readByte();
		WalkController controller = new WalkController();
		ArrayList<WalkRoute> routes = new ArrayList<WalkRoute>();
		
		// Passed-mark numbering starts at 1 and runs on across every step of every route.
		int passedMarkId=1;
        for(int i=0;i<routeCount;i++){
        	WalkRoute route = new WalkRoute();
        	ArrayList<GemoPoint> points = new  ArrayList<GemoPoint>();
        	if(serverVersion>=4.5)
        	{
				route.tag=byteReader.readVarInt();
        	}
			int length =byteReader.readInt();
			int lastX=0,lastY=0;
			// Coordinates arrive as deltas added to running totals. Deltas (100,200) then (5,-3)
			// give points (100,200) and (105,197).
			for(int j=0;j<length;j++)
			{
				GemoPoint point=new GemoPoint();
				lastX+=byteReader.readInt();
				lastY+=byteReader.readInt();
				point.y = lastY;
				point.x = lastX;
				points.add(point);
			}
			route.points = points;
        	//获取every_box
        	BoundingBox box = new BoundingBox();
        	// A bound that still equals 0 is treated as unset and takes the current point's value.
        	for (int j = 0; j < points.size(); j++) {
				if (box.minX > points.get(j).x || box.minX == 0)
					box.setMinX(points.get(j).x);
				if (box.minY > points.get(j).y || box.minY == 0)
					box.setMinY(points.get(j).y);
				if (box.maxX < points.get(j).x || box.maxX == 0)
					box.setMaxX(points.get(j).x);
				if (box.maxY < points.get(j).y || box.maxY == 0)
					box.setMaxY(points.get(j).y);
			}
			route.bounds = box;
			int stepCount = byteReader.readVarInt();
			//从终点向前累计各点到终点的距离
	    	int c=points.size();
	    	// Walks backwards, so each slot holds the distance from that point to the last point.
	    	// With three points and segment lengths 5 then 7, the slots become 12, 7, 0, and the
	    	// extra last slot stays 0. An empty point list throws here.
	    	int[] cumulativeDistances = new int[c + 1];
	    	int pointIndex=c-1;
	    	int y=points.get(pointIndex).y,x=points.get(pointIndex).x;
	    	int totalLength = 0;
	    	while (pointIndex > 0) {
	    		cumulativeDistances[pointIndex] = totalLength;
	    		int ly=points.get(pointIndex-1).y;
	    		int lx=points.get(pointIndex-1).x;
	    		totalLength += GeoMath.distance(x, y, lx, ly);
	    		pointIndex--;
	    		x=lx;
	    		y=ly;
			}
			cumulativeDistances[pointIndex]=totalLength;
	    	route.totalLength = totalLength;
			route.cumulativeDistances = cumulativeDistances;
            //解析step
			ArrayList<WalkStep> steps=new ArrayList<WalkStep>();
			int startDistance=0,itemDuration=0;
			int cumulativeDuration=0;
			int cumulativeLengthOfSpecialSegment=0;
			int [] specialInfo=new int[16];
	    	// Fields are read in a fixed order: action, road class, special flag, start node,
	    	// duration, name, next name and end distance, followed by the version-gated city and
	    	// mark data.
	    	for(int j=0;j<stepCount;j++)
			{
				WalkStep step=new WalkStep();
				byte actionType=byteReader.readByte();
				byte nameClass=byteReader.readByte();
				byte isSpecialSegment=byteReader.readByte();
				int startNodeId=byteReader.readInt();
				itemDuration=byteReader.readInt();
				step.index=j;
				step.actionType=actionType;
				step.roadClass=nameClass;
				step.duration=itemDuration;
				cumulativeDuration+=itemDuration;
				int nameBytesLen=byteReader.readVarInt();
				step.name=nameBytesLen>0?byteReader.readString(nameBytesLen):null;
				nameBytesLen=byteReader.readVarInt();
				int nameRef=0;
				// The final step is turned into actionType 15 with no next name.
				if(j==stepCount-1)
				{
					step.nextName=null;
					step.actionType=15;
				}
				else
				{
					step.nextName=nameBytesLen>0?byteReader.readString(nameBytesLen):null;
					// A present next name is marked as 20000 plus the following step's position.
					// For j = 2 that is 20003, and 0 means there is no next name.
					nameRef=(nameBytesLen>0?(j+1+20000):0);//用来标识nextname是否存在
				}
				step.nameRef=nameRef;
				int endDistance=byteReader.readInt();
				// Each step starts where the previous one ended, and the first step starts at 0.
				step.startDistance=startDistance;
				step.endDistance=endDistance;
				startDistance=step.endDistance;
				boolean is_Special=false;
				// Special segments become actionType 10. Only the first 16 end distances fit in
				// specialInfo, but the counter keeps counting past that.
				if(isSpecialSegment==1)//将特殊路段的结束距离记录下来
				{
					is_Special=true;
					step.actionType=10;			
					if(cumulativeLengthOfSpecialSegment>=0 && cumulativeLengthOfSpecialSegment<specialInfo.length)
				    	 specialInfo[cumulativeLengthOfSpecialSegment]=endDistance;
					cumulativeLengthOfSpecialSegment++;
				}
				if(serverVersion>=5.2)//详细行政路径
				{
					CityInfoPoint cityInfo=new CityInfoPoint();
					byte count=0;
					count=byteReader.readByte();
					for(int n=0;n<count;n++)
					{
						int type=0;
						// Types 1 to 4 fill successive levels of one CityInfoPoint per step. Any
						// other type reads nothing more.
						type=byteReader.readType();
						switch (type) {
						case 1:
							byte provinceNameLength=0;
							cityInfo.cityCode=byteReader.readInt();
							provinceNameLength=byteReader.readByte();
							if(provinceNameLength>0)
								cityInfo.cityName=byteReader.readString(provinceNameLength);
							break;
						case 2:
							byte cityNameLength=0;
							cityInfo.districtCode=byteReader.readInt();
							cityNameLength=byteReader.readByte();
							if(cityNameLength>0)
								cityInfo.districtName=byteReader.readString(cityNameLength);
							break;
						case 3:
							byte districtNameLength=0;
							cityInfo.townCode=byteReader.readInt();
							districtNameLength=byteReader.readByte();
							if(districtNameLength>0)
								cityInfo.townName=byteReader.readString(districtNameLength);
							break;
						case 4:
							byte townNameLength=0;
							cityInfo.villageCode=byteReader.readInt();
							townNameLength=byteReader.readByte();
							if(townNameLength>0)
								cityInfo.villageName=byteReader.readString(townNameLength);
							break;
						default:
							break;
						}
					}
					step.cityInfos.add(cityInfo);
				}
				if(serverVersion>=5.3)//步行路径上的标志物
				{
					byte passedMarksCount=0;
					passedMarksCount=byteReader.readByte();
					if(passedMarksCount>0)
					{
						step.passedMarks=new ArrayList<RouteSummary>();
					}
					for(int m=0;m<passedMarksCount;m++)
					{
						RouteSummary passedMark=new RouteSummary();
						passedMark.startNode= passedMarkId;
						passedMarkId++;
						passedMark.duration= byteReader.readInt();
						passedMark.endNode= byteReader.readInt();
						passedMark.distance= byteReader.readInt();
						passedMark.toll= byteReader.readInt();
						passedMark.laneCount= byteReader.readByte();
						int roadNameStringLength= byteReader.readVarInt();
						if(roadNameStringLength>0)
							passedMark.roadName= byteReader.readString(roadNameStringLength);
						else
							passedMark.roadName="";
						Log.e("getPassedMarks ", "步行---标志物数据解析:"+passedMark.roadName);
						step.passedMarks.add(passedMark);
					}
				}
				step.special=is_Special;
				steps.add(step);
			}
			//解析关键字
			ArrayList<String> keywords=null;
			int keywordCount=0;
			// Both the keyword count and each keyword's byte length are read with readType. With
			// no keywords, the route's list stays null.
			keywordCount=byteReader.readType();
			if(keywordCount>0)
			{
				keywords=new ArrayList<String>();
				for(int j=0;j<keywordCount;j++)
				{
					keywords.add(byteReader.readString(byteReader.readType()));
				}
			}
			route.keywords=keywords;
			//合并相邻step
			ArrayList<WalkStep> fstSteps_list= null;
			fstSteps_list=new ArrayList<WalkStep>();
			// Holds the index of the step already absorbed into its predecessor, so that step is
			// skipped when the loop reaches it.
			int nearbyIndex=-1;//已被合并而需跳过的step下标
			for(int j=0;j<steps.size();j++)
			{
				WalkStep step=steps.get(j);
				WalkStep frontStep=null;//前一个step
				WalkStep after_step=null;//后一个step
				if(j!=0)
					frontStep=steps.get(j-1);
				
				// A classed step with no next name borrows one from up to three following steps.
				// The scan stops at the first step that has a next name, or gives up at a step of
				// a different road class. If the loop ends without a break, the last step it
				// looked at is used.
				if(step.roadClass>0&&(step.nextName==null||step.nameRef==0))//向后最多查看3个同级道路的step
				{
					for(int m=j+1;m<steps.size()&&m<j+4;m++)
					{
						after_step=steps.get(m);
						if(after_step.nameRef>0)//遇到有后续名称的step,查找停止
							break;
						if(after_step.roadClass!=step.roadClass||step.roadClass<=0)//如果遇到不是同属一级
						{
							after_step=null;
							break;
						}
					}
					if(after_step!=null&&(step.nextName==null||step.nextName.equals("")))
					{
						step.nameRef=after_step.nameRef;
						step.nextName=after_step.nextName;
					}
				}
				
				//前一个step的道路等级不为0时,把后一个step合并进来
				if(frontStep!=null&&frontStep.roadClass!=0&&nearbyIndex!=j)
				{
					// When the previous step has a nonzero road class, this step absorbs the next
					// one's end distance, duration, naming, action, and city and mark data. For
					// road classes 0, 2, 1, 0, the third step absorbs the fourth and three steps
					// remain.
					after_step=(j!=steps.size()-1)?steps.get(j+1):null;
					if(after_step!=null)
					{
						step.endDistance=after_step.endDistance;
						step.duration+=after_step.duration;
						step.nextName=after_step.nextName;
						step.nameRef=after_step.nameRef;
						step.actionType=after_step.actionType;
						if(after_step.cityInfos!=null)
						{
							for(int n=0;n<after_step.cityInfos.size();n++)
							{
								step.cityInfos.add(after_step.cityInfos.get(n));
							}
						}
						if(after_step.passedMarks!=null)
						{
//						扩展累加标志物
							if(step.passedMarks==null)
								step.passedMarks=new ArrayList<RouteSummary>(); 
							for(int n=0;n<after_step.passedMarks.size();n++)
							{
								step.passedMarks.add(after_step.passedMarks.get(n));
							}
						}
						nearbyIndex=j+1;
					}
				}
				if(nearbyIndex!=j)
					fstSteps_list.add(step);
			}
			// Indexes are renumbered so they match positions in the merged list.
			for(int j=0;j<fstSteps_list.size();j++)
				fstSteps_list.get(j).index=j;
			// stepCount counts the merged steps, while totalDuration sums every step as it was
			// read.
			route.stepCount=fstSteps_list.size();
			route.specialIndices=specialInfo;
			route.specialCount=cumulativeLengthOfSpecialSegment;
			route.totalDuration=cumulativeDuration;
			route.steps=fstSteps_list;
			routes.add(route);
		}
		
		controller.routes = routes;
		return controller;
	}
}
