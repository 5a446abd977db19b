/*
 * Turns a bus route JSON reply into a BusPaths tree and maps result codes to messages. parseData
 * reads the summary fields, sizes the path array from transCount, then walks navis: each entry
 * becomes a busPath, its buslines become sections, and each section gets shape points, walk points
 * and stations. The taxi price read at the top is copied into every path. The result is published
 * only after the whole tree is built, so a failure partway leaves the previous result in place.
 */
package com.bridevex.minimap.protocol.ass;

import com.bridevex.minimap.data.BusPaths;
import com.bridevex.minimap.data.busPath;
import com.bridevex.minimap.data.busPathSection;
import com.bridevex.minimap.data.station;
import com.bridevex.minimap.protocol.ASSResponsor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssBusRouteResponsor extends ASSResponsor implements Serializable {
	private static final long serialVersionUID = -1198594213469758238L;
	private BusPaths mBusPathsResults;
	private int suggesstionView;
	
	@Override
	public void setError(int errCode, String errMsg) {
		this.resultCode = errCode;
		this.resultDesc = getErrorDesc();
	}
	
	/**
	 * Codes 1 through 5 share one message, 6 has another, and any other code uses the base class
	 * text; the chosen text is also stored in resultDesc, which is how setError fills it without
	 * using errMsg.
	 */
	@Override
	public String getErrorDesc() {
		switch(this.resultCode){
		case 1:
		case 3:
		case 4:
		case 5:
			resultDesc ="起点和终点间没有合适的公交车可以乘坐";
			break;
		case 2:
			resultDesc ="起点和终点间没有合适的公交车可以乘坐";
			break;
		case 6:
			resultDesc = "查询失败,请稍后再试...";
			break;
		default:
			resultDesc = super.getErrorDesc();
        }
		return resultDesc;
	}
	
	public int getSuggestionView(){
		return suggesstionView;
	}
	
	public BusPaths getResults() {
		return mBusPathsResults;
	}

	@Override
	public void parseData(JSONObject jAll) {
		if (jAll == null) {
			return;
		}

		// Any exception, including an index past the array sized from transCount, is swallowed
		// here and mBusPathsResults is not updated.
		try {

			suggesstionView = jAll.optInt("suggestionview");

			BusPaths busPaths = new BusPaths();
			busPaths.mstartX = jAll.optInt("sx");
			busPaths.mstartY = jAll.optInt("sy");
			busPaths.mendX = jAll.optInt("ex");
			busPaths.mendY = jAll.optInt("ey");
			busPaths.mtaxiPrice = jAll.optInt("taxiPrice");

			busPaths.mPathNum = jAll.optInt("transCount");
			// Slots stay null when navis has fewer entries than transCount; more entries than
			// transCount overflow this array.
			busPaths.mBusPaths = new busPath[busPaths.mPathNum];

			initNavis(jAll, busPaths);

			mBusPathsResults = busPaths;

		} catch (Exception e) {
		}

	}

	/**
	 * A missing navis array leaves every slot of mBusPaths null; a null entry inside navis still
	 * yields an empty busPath through initBusPath.
	 */
	private void initNavis(JSONObject jAll, BusPaths busPaths)
			throws JSONException {
		JSONArray jNavis = jAll.optJSONArray("navis");
		if (jNavis == null) {
			return;
		}

		int size = jNavis.length();
		for (int i = 0; i < size; i++) {
			JSONObject jNav = jNavis.optJSONObject(i);
			busPath path = initBusPath(jNav);
			path.mtaxiPrice = busPaths.mtaxiPrice;
			busPaths.mBusPaths[i] = path;
		}

	}

	private busPath initBusPath(JSONObject jNav) {
		busPath path = new busPath();

		if (jNav == null) {
			return path;
		}

		path.mSectionNum = jNav.optInt("naviList");
		path.mTotalLength = jNav.optInt("driveLength");
		path.mStartWalkLength = jNav.optInt("footStartLength");
		path.mEndWalkLength = jNav.optInt("footEndLength");
		path.mTime = jNav.optInt("expenseTime");

		path.mPathSections = new busPathSection[path.mSectionNum];

		initBusLines(jNav, path);

		initXsWalkEnd(jNav, path);
		initYsWalkEnd(jNav, path);

		return path;
	}

	/**
	 * Sections are written by position, so buslines may not be longer than the naviList count; a
	 * missing array leaves all sections null.
	 */
	private void initBusLines(JSONObject jNav, busPath path) {

		JSONArray jBusLines = jNav.optJSONArray("buslines");
		if (jBusLines == null) {
			return;
		}

		int size = jBusLines.length();
		for (int i = 0; i < size; i++) {
			JSONObject jBus = jBusLines.optJSONObject(i);
			busPathSection section = initBusLinesSection(jBus);
			path.mPathSections[i] = section;
		}

	}

	/**
	 * Each walk-end list is set only when its array exists; non-numeric entries read as 0 through
	 * optInt.
	 */
	private void initXsWalkEnd(JSONObject jNav, busPath path) {
		JSONArray jXs = jNav.optJSONArray("xs_walkEnd");
		if (jXs == null) {
			return;
		}
		int size = jXs.length();
		List<Integer> xs_walkEnd = new ArrayList<Integer>(size);
		for (int i = 0; i < size; i++) {
			xs_walkEnd.add(jXs.optInt(i));
		}
		path.setXs_walkEnd(xs_walkEnd);
	}

	private void initYsWalkEnd(JSONObject jNav, busPath path) {
		JSONArray jYs = jNav.optJSONArray("ys_walkEnd");
		if (jYs == null) {
			return;
		}
		int size = jYs.length();
		List<Integer> ys_walkEnd = new ArrayList<Integer>(size);
		for (int i = 0; i < size; i++) {
			ys_walkEnd.add(jYs.optInt(i));
		}
		path.setYs_walkEnd(ys_walkEnd);
	}

	/**
	 * jBus is used without a null check, so a null busline entry raises an exception that
	 * parseData swallows.
	 */
	private busPathSection initBusLinesSection(JSONObject jBus) {
		busPathSection section = new busPathSection();

		section.mSectionName = jBus.optString("busName");
		section.mStartName = jBus.optString("startName");
		section.mEndName = jBus.optString("endName");
		section.mPathLength = jBus.optInt("segDriveLength");
		section.mStationNum = jBus.optInt("passCount");
		section.ntype = jBus.optInt("busType");

		initXYS(jBus, section);

		initStations(jBus, section);

		return section;
	}

	/**
	 * Shape points fill int arrays while walk points fill lists; mPointNum follows the ys length
	 * only, so it is left unset when ys is absent.
	 */
	private void initXYS(JSONObject jBus, busPathSection section) {
		JSONArray jXs = jBus.optJSONArray("xs");
		JSONArray jYs = jBus.optJSONArray("ys");

		JSONArray jXsWalk = jBus.optJSONArray("xs_walk");
		JSONArray jYsWalk = jBus.optJSONArray("ys_walk");

		if (jXs != null) {
			int size = jXs.length();
			section.mXs = new int[size];
			for (int k = 0; k < size; k++) {
				section.mXs[k] = jXs.optInt(k);
			}
		}

		if (jYs != null) {
			int size = jYs.length();
			section.mYs = new int[size];
			for (int k = 0; k < size; k++) {
				section.mYs[k] = jYs.optInt(k);
			}

			section.mPointNum = size;
		}

		if (jXsWalk != null) {
			int size = jXsWalk.length();
			List<Integer> xs_walk = new ArrayList<Integer>(size);
			for (int k = 0; k < size; k++) {
				xs_walk.add(jXsWalk.optInt(k));
			}
			section.setXs_walk(xs_walk);
		}

		if (jYsWalk != null) {
			int size = jYsWalk.length();
			List<Integer> ys_walk = new ArrayList<Integer>(size);
			for (int k = 0; k < size; k++) {
				ys_walk.add(jYsWalk.optInt(k));
			}
			section.setYs_walk(ys_walk);
		}
	}

	/**
	 * The station array is sized by passCount even when stations is missing, leaving null slots; a
	 * stations array longer than passCount overflows it.
	 */
	private void initStations(JSONObject jBus, busPathSection section) {
		section.mStations = new station[section.mStationNum];

		JSONArray jStations = jBus.optJSONArray("stations");
		if (jStations == null) {
			return;
		}

		int size = jStations.length();
		for (int k = 0; k < size; k++) {
			JSONObject jS = jStations.optJSONObject(k);
			station st = new station();
			st.mName = jS.optString("name");
			st.mX = jS.optInt("x");
			st.mY = jS.optInt("y");

			section.mStations[k] = st;
		}

	}

}
