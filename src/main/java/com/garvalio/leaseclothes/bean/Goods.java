/*
 * Models one product parsed from a server JSON object; Topic keeps its goods as a list of these,
 * and a product keeps its related products the same way. The JSON constructor runs parserJSON,
 * which copies the plain fields, turns "1" flags into booleans and puts the host in front of image
 * paths. It then builds the nested lists: image URLs, related Goods parsed recursively, RuleItem
 * specs with stock counts, gallery images and attribute name/value pairs. Fields such as id, size,
 * status, notify, item, goodsType, addTime, market_price, is_buy, ok_buy, rule_Id and suitid are
 * never read from JSON and change only through their setters.
 */
package com.garvalio.leaseclothes.bean;

import com.garvalio.baseframe.tool.JSONTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Goods implements Serializable {
    /**
     * Fixed serialization id, needed because Topic, which is Serializable, holds Goods in its
     * list.
     */
    private static final long serialVersionUID = 1L;
    private String id;

    private String size;//尺码
    /**
     * status and notify start false and stay that way unless a caller sets them; parserJSON does
     * not touch them.
     */
    private boolean status = false;
    private boolean notify = false;
    private String item;
    private String goodsType;
    /**
     * Full image URLs built from each image_url in the "imglist" array; stays null when that array
     * has no elements.
     */
    private List<String> imgList;

    private String addTime;
    private String goods_id;
    private String cat_id;
    private String goods_name;
    private String shop_price;
    private String market_price;//市场价
    private String goods_content;
    private String original_img;
    /**
     * For these flags and isCollect, parserJSON stores true only when the value is exactly the
     * string "1"; any other string gives false.
     */
    private boolean is_recommend;//是否推荐 0.不推荐，1.推荐，
    private boolean is_on_sale;//是否在售,1.在售，0.下架
    private boolean is_new;//是否新品,1.新品，0.不是新品
    private boolean is_hot;//是否热销,1.是，0.否
    /**
     * Each element is parsed with the Goods JSON constructor, so related products carry their own
     * nested lists as well; null when the array is missing or empty.
     */
    private List<Goods> relation_goods;//关联商品
    /**
     * Each entry holds the JSON key in id, key_name in item, store_count in rulesCount and the
     * notice flag.
     */
    private List<RuleItem> rules;//规格
    /**
     * RuleItem is reused here as a plain pair, with attr_name in id and attr_value in item.
     */
    private List<RuleItem> goods_attr;//属性（规则）
    private List<String> goods_images;//多个图片
    /**
     * Filled from the JSON key "collect".
     */
    private boolean isCollect;//是否已经收藏
    private String brandLogo;
    private String brand_name;
    private String brand_id;
    private String cat_name;
    private boolean is_buy;//是否买过
    private boolean ok_buy;
    private String rule_Id;

    private String suitid;

    public Goods() {
        super();
    }

    public Goods(JSONObject jsonObject) {
        parserJSON(jsonObject);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getOriginal_img() {
        return original_img;
    }

    public void setOriginal_img(String original_img) {
        this.original_img = original_img;
    }

    public boolean isIs_on_sale() {
        return is_on_sale;
    }

    public void setIs_on_sale(boolean is_on_sale) {
        this.is_on_sale = is_on_sale;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public List<RuleItem> getRules() {
        return rules;
    }

    public void setRules(List<RuleItem> rules) {
        this.rules = rules;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public boolean isIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public String getRule_Id() {
        return rule_Id;
    }

    public void setRule_Id(String rule_Id) {
        this.rule_Id = rule_Id;
    }

    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getGoods_content() {
        return goods_content;
    }

    public void setGoods_content(String goods_content) {
        this.goods_content = goods_content;
    }

    public boolean isIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(boolean is_recommend) {
        this.is_recommend = is_recommend;
    }

    public boolean isIs_hot() {
        return is_hot;
    }

    public void setIs_hot(boolean is_hot) {
        this.is_hot = is_hot;
    }

    public boolean isIs_buy() {
        return is_buy;
    }

    public void setIs_buy(boolean is_buy) {
        this.is_buy = is_buy;
    }

    public boolean isOk_buy() {
        return ok_buy;
    }

    public void setOk_buy(boolean ok_buy) {
        this.ok_buy = ok_buy;
    }

    public List<Goods> getRelation_goods() {
        return relation_goods;
    }

    public void setRelation_goods(List<Goods> relation_goods) {
        this.relation_goods = relation_goods;
    }

    public List<String> getGoods_images() {
        return goods_images;
    }

    public void setGoods_images(List<String> goods_images) {
        this.goods_images = goods_images;
    }

    public List<RuleItem> getGoods_attr() {
        return goods_attr;
    }

    public void setGoods_attr(List<RuleItem> goods_attr) {
        this.goods_attr = goods_attr;
    }

    public String getSuitid() {
        return suitid;
    }

    public void setSuitid(String suitid) {
        this.suitid = suitid;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    /**
     * Scalar fields are always assigned, but each list is assigned only when its array has
     * elements, so an absent or empty array leaves that list null.
     */
    private void parserJSON(JSONObject jsonObject) {
        setGoods_id(JSONTool.getJsonString(jsonObject, "goods_id"));
        setCat_id(JSONTool.getJsonString(jsonObject, "cat_id"));
        setBrand_id(JSONTool.getJsonString(jsonObject, "brand_id"));
        setGoods_name(JSONTool.getJsonString(jsonObject, "goods_name"));
        setShop_price(JSONTool.getJsonString(jsonObject, "shop_price"));
        setGoods_content(JSONTool.getJsonString(jsonObject, "goods_content"));
        // The host is joined to the path without any check, so a missing path still produces a
        // non-null string starting with the host.
        setOriginal_img("http://api.shop.example" + JSONTool.getJsonString(jsonObject, "original_img"));
        setIs_recommend("1".equals(JSONTool.getJsonString(jsonObject, "is_recommend")));
        setIs_on_sale("1".equals(JSONTool.getJsonString(jsonObject, "is_on_sale")));
        setIs_new("1".equals(JSONTool.getJsonString(jsonObject, "is_new")));
        setIs_hot("1".equals(JSONTool.getJsonString(jsonObject, "is_hot")));
        setCollect("1".equals(JSONTool.getJsonString(jsonObject, "collect")));
        setCat_name(JSONTool.getJsonString(jsonObject, "cat_name"));
        setBrand_name(JSONTool.getJsonString(jsonObject, "brand_name"));
        setBrandLogo("http://api.shop.example" + JSONTool.getJsonString(jsonObject, "brand_logo"));

        // One try wraps the whole loop, so a malformed element stops the loop; the URLs read
        // before it are kept and setImgList still runs.
        JSONArray array = JSONTool.getJsonArry(jsonObject, "imglist");
        if (array.length() > 0) {
            List<String> list = new ArrayList<String>();
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject imgObject = array.getJSONObject(i);
                    String imgUrl = JSONTool.getJsonString(imgObject, "image_url");
                    list.add("http://api.shop.example" + imgUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setImgList(list);
        }

        JSONArray goodsArray = JSONTool.getJsonArry(jsonObject, "relation_goods");
        if (goodsArray != null && goodsArray.length() > 0) {
            List<Goods> gList = new ArrayList<Goods>();
            // Unlike imglist, the try sits inside the loop, so a bad element is skipped and later
            // ones still parse.
            for (int i = 0; i < goodsArray.length(); i++) {
                try {
                    gList.add(new Goods(goodsArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            setRelation_goods(gList);
        }

        JSONArray rulesArray = JSONTool.getJsonArry(jsonObject, "rules");
        if (rulesArray != null && rulesArray.length() > 0) {
            List<RuleItem> list = new ArrayList<RuleItem>();
            for (int i = 0; i < rulesArray.length(); i++) {
                try {
                    // Each element is fetched four times by index; if element i is not an object,
                    // the first fetch throws and that spec is skipped entirely.
                    String id = JSONTool.getJsonString(rulesArray.getJSONObject(i), "key");
                    String name = JSONTool.getJsonString(rulesArray.getJSONObject(i), "key_name");
                    int count = JSONTool.getJsonInt(rulesArray.getJSONObject(i), "store_count");
                    String notice = JSONTool.getJsonString(rulesArray.getJSONObject(i), "notice");
                    RuleItem item = new RuleItem(id, name);
                    item.setRulesCount(count);
                    // The notice flag is true only for the string "1".
                    item.setNotice(notice.equals("1") ? true : false);
                    list.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            setRules(list);
        }

        JSONArray imgsArray = JSONTool.getJsonArry(jsonObject, "goods_images");
        if (imgsArray != null && imgsArray.length() > 0) {
            List<String> imgsList = new ArrayList<String>();
            for (int i = 0; i < imgsArray.length(); i++) {
                try {
                    // These elements are read directly as path strings rather than objects, each
                    // joined to the host; an element that fails to read is skipped.
                    imgsList.add("http://api.shop.example" + imgsArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            setGoods_images(imgsList);
        }

        JSONArray attrArray = JSONTool.getJsonArry(jsonObject, "goods_attr");
        if (attrArray != null && attrArray.length() > 0) {
            List<RuleItem> list = new ArrayList<RuleItem>();
            for (int i = 0; i < attrArray.length(); i++) {
                try {
                    // Only the name and value are stored; rulesCount stays 0 and the notice flag
                    // stays false for attributes.
                    String key = JSONTool.getJsonString(attrArray.getJSONObject(i), "attr_name");
                    String value = JSONTool.getJsonString(attrArray.getJSONObject(i), "attr_value");
                    RuleItem item = new RuleItem(key, value);
                    list.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            setGoods_attr(list);
        }
    }
}
