/*
 * Moves scenic-spot data in and out of SoundViewsPot: parseByJson fills a pot from a JSON object,
 * mixOldToNew copies one pot into another, and parseToJson writes a pot out as a JSON string.
 * Parsing sets only fields whose keys are present, so the pot keeps its earlier values for the
 * rest. The keys written differ from the keys read, with only id shared, so parseToJson output
 * does not round-trip through parseByJson.
 */
package com.bridevex.minimap.data.util;

import com.bridevex.minimap.data.poiextras.SoundViewsPot;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundViewsPotHelper {
    /**
     * Returns the pot it was given and changes nothing when json is null. A JSONException ends
     * parsing at that key and keeps fields set before it; a null pot throws NullPointerException
     * at the first key found.
     */
    public static SoundViewsPot parseByJson(JSONObject json,SoundViewsPot soundViewsPot,boolean is81) {
        if(json!=null) {
            try {
                if (json.has("name"))
                    soundViewsPot.setPotName(json.getString("name"));
                if (json.has("operation"))
                    soundViewsPot.setOperation(json.getString("operation"));
                if (json.has("starlevel"))
                    soundViewsPot.setStarLevel(json.getString("starlevel"));
                if (json.has("fee"))
                    soundViewsPot.setFeeInfo(json.getString("fee"));

                if (json.has("img"))
                    soundViewsPot.setImgUrl(json.getString("img"));
                if (json.has("is_shangmeng"))
                    soundViewsPot.setIsShangMeng(json.getString("is_shangmeng"));

                if (json.has("ex001"))
                    soundViewsPot.setBookSupport(json.getString("ex001"));
                if (json.has("ex002"))
                    soundViewsPot.setHasView(json.getString("ex002"));
                if (json.has("ex014"))
                    soundViewsPot.setCtripID(json.getString("ex014"));

                if (json.has("ex015"))
                    soundViewsPot.setLYID(json.getString("ex015"));
                if (json.has("ex017"))
                    soundViewsPot.setIntroduction(json.getString("ex017"));
                if (json.has("id"))
                    soundViewsPot.setId(json.getString("id"));
                if(json.has("ex031"))
                    soundViewsPot.setHotField(json.getString("ex031"));
                // The guide fields are read only when is81 is true; otherwise they keep whatever
                // the pot held.
                if(is81) {
                    if (json.has("ex008"))
                        soundViewsPot.setSupportGuide(json.getString("ex008"));

                    if (json.has("ex006"))
                        soundViewsPot.setIs51Guide(json.getString("ex006"));
                    if (json.has("ex024"))
                        soundViewsPot.set51GuideID(json.getString("ex024"));
                    if (json.has("ex026"))
                        soundViewsPot.set51GuidePrice(json.getString("ex026"));

                    if (json.has("ex007"))
                        soundViewsPot.setIsTouchChina(json.getString("ex007"));
                    if (json.has("ex025"))
                        soundViewsPot.setTouchChinaID(json.getString("ex025"));
                    if (json.has("ex027"))
                        soundViewsPot.setTouchChinaPrice(json.getString("ex027"));
                }
            } catch (JSONException e) {
                // do nothing
            }
        }
        return soundViewsPot;
    }

    /**
     * Copies most fields into newSoundViewsPot, but not id or the hot field. The introduction
     * passes through getIntroduction, so the copy loses its double quotes.
     */
    public static void mixOldToNew(SoundViewsPot oldSoundViewsPot,SoundViewsPot newSoundViewsPot) {
        newSoundViewsPot.setPotName(oldSoundViewsPot.getPotName());
        newSoundViewsPot.setOperation(oldSoundViewsPot.getOperation());
        newSoundViewsPot.setStarLevel(oldSoundViewsPot.getStarLevel());
        newSoundViewsPot.setIntroduction(oldSoundViewsPot.getIntroduction());
        newSoundViewsPot.setFeeInfo(oldSoundViewsPot.getFeeInfo());

        newSoundViewsPot.setImgUrl(oldSoundViewsPot.getImgUrl());
        // Flags copied through the boolean checks are normalized to "1" or "0", so an old value of
        // "" or "yes" becomes "0"; the support-guide and hot-scenic values below are copied as raw
        // text instead.
        newSoundViewsPot.setHasView(oldSoundViewsPot.isHasView() ? "1":"0");
        //ctrip
        newSoundViewsPot.setCtripID(oldSoundViewsPot.getCtripID());
        newSoundViewsPot.setLYID(oldSoundViewsPot.getLYID());
        //lv you
        newSoundViewsPot.setBookSupport(oldSoundViewsPot.isBookSupport() ? "1":"0");
        newSoundViewsPot.setIsShangMeng(oldSoundViewsPot.isShangMeng() ? "1":"0");

        newSoundViewsPot.setSupportGuide(oldSoundViewsPot.getSupportGuide());
        //51悠悠
        newSoundViewsPot.setIs51Guide(oldSoundViewsPot.getIs51Guide());
        newSoundViewsPot.set51GuideID(oldSoundViewsPot.get51GuideID());
        newSoundViewsPot.set51GuidePrice(oldSoundViewsPot.get51GuidePrice());

        //TouchChina
        newSoundViewsPot.setIsTouchChina(oldSoundViewsPot.getIsTouchChina());
        newSoundViewsPot.setTouchChinaID(oldSoundViewsPot.getTouchChinaID());
        newSoundViewsPot.setTouchChinaPrice(oldSoundViewsPot.getTouchChinaPrice());

        newSoundViewsPot.setSupportHotScenic(oldSoundViewsPot.getSupportHotScenic());
        newSoundViewsPot.setHotLevel(oldSoundViewsPot.getHotLevel());
    }

    /**
     * Starts from an empty object, so id is always written.
     */
    public static String parseToJson(SoundViewsPot pot) {
        JSONObject sound = new JSONObject();
        return parseToJson(sound,pot);
    }

    /**
     * Writes into the caller's object and returns its text. Existing keys are replaced, except id,
     * which is added only when absent, so an id already in sound wins.
     */
    public static String parseToJson(JSONObject sound, SoundViewsPot pot) {
        try {
            if(!sound.has("id"))
                sound.put("id",pot.getId());
            // With org.json, putting a null value removes the key, so a pot field set to null
            // leaves that key out of the output.
            sound.put("potname", pot.getPotName());
            // starttime carries the HTML-stripped operation text and intro the quote-stripped
            // introduction; the other values are written as stored.
            sound.put("starttime", pot.getOperationFormated());
            sound.put("level", pot.getStarLevel());
            sound.put("feeinfo", pot.getFeeInfo());
            sound.put("intro", pot.getIntroduction());
            sound.put("imgurl", pot.getImgUrl());
            // ctripsupport takes the raw value behind isShangMeng and lysupport the raw value
            // behind isBookSupport, not their boolean forms.
            sound.put("ctripsupport", pot.getIsShangMeng());
            sound.put("lysupport", pot.getIsBookSupport());
            sound.put("hasview", pot.getIsHasView());
            sound.put("ctripid", pot.getCtripID());
            sound.put("lyid", pot.getLYID());
            //guide
            sound.put("isguide", pot.getSupportGuide());
            //51guide
            sound.put("is51guide", pot.getIs51Guide());
            sound.put("guide51id", pot.get51GuideID());
            sound.put("guide51price", pot.get51GuidePrice());
            //TOUCHCHINA
            sound.put("istouchchina", pot.getIsTouchChina());
            sound.put("touchchinaid", pot.getTouchChinaID());
            sound.put("touchchinaprice", pot.getTouchChinaPrice());
            //supporthotscenic
            sound.put("supporthotscenic", pot.getSupportHotScenic());
        } catch (JSONException e) {
            //此时sound里有什么就是什么了,不影响其他信息的写入
        }
        return sound.toString();
    }
}
