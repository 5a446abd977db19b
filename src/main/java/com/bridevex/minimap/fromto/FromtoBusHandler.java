/*
 * Handles the result of a bus route query posted to this handler. A message with code 1001 carries
 * an AssBusRouteResponsor: if it has at least one path, the responsor is stored in BaseActivity's
 * shared map state, BusFromToResult is opened and the current activity finishes; otherwise a toast
 * is shown. A message with code 1002 carries error text, which is shown as a toast before the
 * network module's request is cancelled. Both cases record quality timing and end a ChaMaUtil
 * event, except for unrecognised error text, which is logged as a failure. setNetWorkModule must
 * be called first for the cancel to reach anything.
 */
package com.bridevex.minimap.fromto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.util.QualityHelp;
import com.bridevex.birdmap.util.QualityMonitoringRecorder;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.data.BusPaths;
import com.bridevex.minimap.module.BaseModule;
import com.bridevex.minimap.module.ModuleHandler;
import com.bridevex.minimap.protocol.ass.AssBusRouteResponsor;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.DialogUtil;

public class FromtoBusHandler extends ModuleHandler{
    /**
     * Null until setNetWorkModule is called; while null, cancelNetwork does nothing.
     */
    private BaseModule mbaseModule;
    public FromtoBusHandler(BaseActivity context) {
        super(context);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                AssBusRouteResponsor ass = ((AssBusRouteResponsor) msg.obj);
                BusPaths result = ass.getResults();
                // A null result or zero paths falls through to the toast, but the timing record
                // after this if/else runs in both cases.
                if(result != null && result.mPathNum > 0)
                {
                    // Clears earlier shared data before storing the new responsor; the result
                    // screen has to read the route from mapStatic because the bundle passed along
                    // is empty.
                    BaseActivity.clearAllData();
                    BaseActivity.mapStatic.setBusRouteResponsor(ass);
                    Intent intent = new Intent(mContext, BusFromToResult.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    // CLEAR_TOP removes activities above an existing BusFromToResult; the finish
                    // call below casts mContext, so it must be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                    ((Activity) mContext).finish();
                }else{
                    DialogUtil.showToastMsg(mContext, mContext.getResources().getString(R.string.act_fromto_error_nonebus));
                }

                //unscc start
                String cost0 =  QualityHelp.instance().getQualityTime(2) + "ms";
                QualityMonitoringRecorder.instance().putQualityInfo(2,0,cost0);
                //unscc end
                ChaMaUtil.instance().monEventEnd(mContext, "DRL",  "公交路线");
                break;

            case 1002:
                DialogUtil.showToastMsg(mContext, msg.obj.toString());
                cancelNetwork();
                //unscc 失败后记录
                String errmsg = msg.obj.toString();
                // These four texts are a valid "nothing found" answer and are logged as a success
                // with the elapsed time; any other text is logged as a failure with cost "-1", and
                // the ChaMaUtil event is left open.
                if (!errmsg.equals("您规划的步行线路过长，请重新选择起终点")
                        && !errmsg.equals("未找到相关结果")
                        && !errmsg.equals("没有查询到结果")
                        && !errmsg.equals("起点和终点间没有合适的公交可以乘坐")) {
                    //unscc
                    QualityMonitoringRecorder.instance().putQualityInfo(2, 1, "-1");

                } else {
                    //unscc start
                    String cost =  QualityHelp.instance().getQualityTime(2) + "ms";
                    QualityMonitoringRecorder.instance().putQualityInfo(2,0,cost);
                    //unscc end
                    ChaMaUtil.instance().monEventEnd(mContext, "DRL", "公交路线");
                }
                break;
            default:
                // Codes other than 1001 and 1002 go to ModuleHandler's own handling.
                super.handleMessage(msg);
                if(isHandled())
                {
                    return;
                }
                break;
        }
    }
    private void cancelNetwork() {
        if(mbaseModule!=null)
        {
            mbaseModule.cancelNetwork();
        }
    }
    public void setNetWorkModule(BaseModule module)
    {
        mbaseModule = module;
    }
}
