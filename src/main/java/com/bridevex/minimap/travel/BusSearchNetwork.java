/*
 * Looks up bus routes by line name within a city. On a hit it opens a map fragment that lists
 * them; otherwise it shows a "not found" toast. One shared instance runs each search. It logs the
 * keyword search, builds a GetBusRouteByLineNameRequester, and lets the listener callbacks show
 * and dismiss a waiting dialog and route the result.
 */
package com.bridevex.minimap.travel;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.busroute.GetBusRouteByLineNameRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.busroute.BusRouteBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.busroute.GetBusRouteByLineNameRequester;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.MapPoisFragment;
import com.bridevex.birdmap.ui.fragment.util.GoFragmentHelper;
import com.bridevex.minimap.data.Bus;

public class BusSearchNetwork  {

    private BusSearchNetwork() {
    }
    /**
     * Created eagerly when the class loads and holds no state, so every caller shares one
     * instance.
     */
    public static BusSearchNetwork mInstance = new BusSearchNetwork();
    public static BusSearchNetwork getIntance() {
        return mInstance;
    }
    public void startBusNetWorkSearch(final FragmentActivity actContext,final String busName, final String cityCode) {
        // The search is logged before the network request is built, so it is logged whether or not
        // the request succeeds.
        LogUpdateManager.sendBusByKeyWords(actContext, busName, cityCode);
        GetBusRouteByLineNameRequester requester = (GetBusRouteByLineNameRequester) new GetBusRouteByLineNameRequesterBuilder(actContext).setBusName(busName).setCityCode(cityCode).build();
        // One dialog per search: onUIStart shows it and onUIEnd dismisses it.
        final CustomWaitingDialog watingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(actContext);
        requester.request(new ApHandlerListener<Context, BusRouteBean>(actContext) {

            @Override
            public void onUIStart() {
                 watingDialog.show();
            }

            @Override
            public void onUIFinished(HttpResponseAp<BusRouteBean> ap) {
                // A null response, a null payload, or a payload that parses to no buses all lead
                // to the same toast as an error.
                if(ap != null && ap.getInput() != null){
                    Bus[] buss = ap.getInput().parse2Bus();
                    if(buss != null && buss.length > 0){
                        // Puts a MapPoisFragment into R.id.container, using busName as its title
                        // and the parsed buses as its data.
                        GoFragmentHelper.goFragment(actContext,R.id.container, MapPoisFragment.newInstance(busName, buss),"MapPoisFragment","MapPoisFragment");
                    }else{
                        Toast.makeText(actContext,R.string.not_find_result,Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(actContext,R.string.not_find_result,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onUIEnd() {
                  watingDialog.dismiss();
            }

            @Override
            public void onUIError(Exception e, int code) {
                   // Errors are reported only as "not found"; the exception and code are not
                   // shown.
                   Toast.makeText(actContext,R.string.not_find_result,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
