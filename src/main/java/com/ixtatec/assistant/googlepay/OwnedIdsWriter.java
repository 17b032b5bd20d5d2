/*
 * Builds a fixed catalogue of three purchasable mods, marks as owned each mod whose commodity id
 * is in the list passed in, and writes the catalogue as a JSON array to a file named idJson under
 * the game's sandbox data path. The billing code starts it on its own thread. It passes null when
 * billing is unavailable or the query cannot start, and then every mod is written as not owned.
 * Each run replaces the whole file.
 */
package com.ixtatec.assistant.googlepay;

import com.google.gson.Gson;
import com.ixtatec.assistant.AppConstants;
import com.ixtatec.assistant.AppDataPaths;
import com.ixtatec.assistant.sdk.BoxApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Writes the list of mods to the idJson file, marking the ones whose ids are owned
 */
final class OwnedIdsWriter implements Runnable {
    /**
     * Commodity ids owned by the user. Null or empty marks nothing as owned. Matching uses
     * contains, so the entries must be strings equal to the commodity ids.
     */
    private List ownedIds;

    OwnedIdsWriter(List owned) {
        ownedIds = owned;
    }

    @Override
    public final void run() {
        List temp = ownedIds;
        String sandboxPath = AppDataPaths.getDataPath(BoxApplication.getInstance(), AppConstants.terrariaPackage);

        File idJson = new File(sandboxPath + File.separator + "idJson");
        idJson.getParentFile().mkdirs();
        try {
            // Any earlier file is deleted and then created again empty, with its parent
            // directories, before anything is written.
            if (idJson.exists())
                idJson.delete();

            idJson = new File(sandboxPath + File.separator + "idJson");
            idJson.getParentFile().mkdirs();
            if (!idJson.exists())
                idJson.createNewFile();

            List list = new ArrayList();

            ModBean bean = new ModBean();
            bean.setCommodityId("swords");
            bean.setName("刀剑");
            bean.setDesc("");
            bean.setPrice("1.99");
            bean.setIsOwned(false);
            list.add(bean);

            bean = new ModBean();
            bean.setCommodityId("pickaxes");
            bean.setName("镐斧");
            bean.setDesc("");
            bean.setPrice("0.99");
            bean.setIsOwned(false);
            list.add(bean);

            bean = new ModBean();
            bean.setCommodityId("bosssummoners");
            bean.setName("事件");
            bean.setDesc("");
            bean.setPrice("0.99");
            bean.setIsOwned(false);
            list.add(bean);

            // A mod is marked owned only on an exact id match. For example, an owned list of
            // ["pickaxes"] sets isOwned on the second bean only, and owned ids not in the
            // catalogue are ignored.
            if (temp != null && temp.size() > 0) {
                for (ModBean b : (List<ModBean>) list) {
                    if (temp.contains(b.getCommodityId()))
                        b.setIsOwned(true);
                }
            }

            JSONObject json;
            JSONArray jsonArray = new JSONArray();
            Gson mGson = new Gson();
            // Each bean is turned into a JSON string by Gson and parsed back into a JSONObject so
            // it can go into the org.json array. A bean whose string fails to parse is skipped,
            // which leaves the array shorter.
            for (ModBean b : (List<ModBean>) list) {
                String gStr = mGson.toJson(b);
                try {
                    json = new JSONObject(gStr);
                    jsonArray.put(json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            new StringBuilder("jsonArray=   ").append(jsonArray.toString());
            // An IOException in any step above ends the run after it is printed, so the file may
            // be left empty.
            FileWriter fw = new FileWriter(idJson);
            BufferedWriter writer = new BufferedWriter(fw);
            writer.write(jsonArray.toString(), 0, jsonArray.toString().length());
            writer.flush();
            writer.close();
            new StringBuilder("idJson.path=    ").append(idJson.getAbsolutePath());

        } catch (
                IOException e
                ) {
            e.printStackTrace();
            new StringBuilder("e =    ").append(e.getMessage());
        }

    }
}
