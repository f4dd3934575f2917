/*
 * Reads a bundled JSON list of provinces, cities and districts into three parallel nested lists
 * held by one lazily created instance, and builds a three-level linked picker from such lists.
 * loadAreaData reads the whole asset into one string and parses it as a JSON array. parseAreas
 * walks that array, handing each province's city objects to parseCities, which hands each city's
 * array of names to parseDistricts. Index i in provinces matches index i in cities and districts,
 * and index j in cities.get(i) matches districts.get(i).get(j). The getters return empty lists
 * until loadAreaData has run.
 */
package com.selvivex.core.ui.address;

import android.content.Context;
import android.graphics.Color;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 省市区弹窗
 */
public class AddressDataLoader {
    private ArrayList<String> provinces = new ArrayList<>();
    private ArrayList<ArrayList<String>> cities = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> districts = new ArrayList<>();
    /**
     * Shared by every caller of getInstance, so each load refills the same lists.
     */
    private static AddressDataLoader instance;
    private AddressDataLoader(){}
    public static synchronized AddressDataLoader getInstance() {
        if (instance == null) {
            instance = new AddressDataLoader();
        }
        return instance;
    }

    /**
     * Hands out the live list rather than a copy, so a later load clears and refills what callers
     * already hold.
     */
    public ArrayList<String> getProvinces() {
        return provinces;
    }

    public ArrayList<ArrayList<String>> getCities() {
        return cities;
    }

    public ArrayList<ArrayList<ArrayList<String>>> getDistricts() {
        return districts;
    }

    //解析数据
    public boolean loadAreaData(Context context) throws Exception{
        // Stays false only when reading fails with an IOException; parse or cast errors escape
        // through the declared throws clause.
        boolean isLoaded = false;
        try{
            //获取assets目录下的json文件数据
            InputStreamReader inputReader = new InputStreamReader(context.getAssets().open("area_list.json"),"UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder builder = new StringBuilder();
            while( ( line = bufReader.readLine() ) != null ){
                builder.append(line);
            }
            bufReader.close();
            inputReader.close();
            //解析省市区的json数据
            JSONArray array = JSONObject.parseArray(builder.toString());
            parseAreas(array);
            isLoaded = true;
        }catch (IOException exp){
        }
        return isLoaded;
    }
    //解析所有的省市区
    private void parseAreas(JSONArray array){
        // The loader is a singleton and each address page loads again: start from empty lists.
        provinces.clear(); cities.clear(); districts.clear();
        for( int i = 0; i < array.size(); i++ ){
            // A non-object element fails this cast with a ClassCastException.
            JSONObject obj = (JSONObject) array.get(i);
            Set<String> keys = obj.keySet();
            for( String key : keys ){
                provinces.add(key);
                // parseCities returns a two-element list: its city names first, then one district
                // list per city in the same order.
                List ret = parseCities(obj.getJSONArray(key));
                ArrayList<String> cityName = (ArrayList<String>) ret.get(0);
                cities.add(cityName);
                ArrayList<ArrayList<String>> distName = (ArrayList<ArrayList<String>>) ret.get(1);
                districts.add(distName);
            }
        }
    }
    //解析省份下面的城市
    private List parseCities(JSONArray array){
        List ret = new ArrayList();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<ArrayList<String>> distNames = new ArrayList<>();
        for( int i = 0; i < array.size(); i++ ) {
            JSONObject dataObj = (JSONObject) array.get(i);
            Set<String> keys = dataObj.keySet();
            for (String key : keys) {
                names.add(key);
                JSONArray cityArray = dataObj.getJSONArray(key);
                distNames.add( parseDistricts(cityArray) );
            }
        }
        ret.add(names);
        ret.add(distNames);
        return ret;
    }
    //解析某个城市下面的区县
    private ArrayList<String> parseDistricts(JSONArray array){
        ArrayList<String> dists = new ArrayList<>();
        for( int i = 0; i < array.size(); i++ ){
            // Each district entry must be a JSON string, or this cast throws.
            dists.add( (String)array.get(i) );
        }
        return dists;
    }

    //创建地址选择器
    public static OptionsPickerView<List<String>> showPicker(Context context,ArrayList<String> provincesList, ArrayList<ArrayList<String>> citysList, ArrayList<ArrayList<ArrayList<String>>> districtsList, OnOptionsSelectListener callback){
        // The three lists are passed as linked levels, so they
        // must keep the parallel layout built by this loader.
        OptionsPickerView picker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, callback)
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        // Links the three levels so choosing a province shows its cities and choosing a city shows
        // its districts.
        picker.setPicker(provincesList, citysList,districtsList);
        return picker;
    }
    
}
