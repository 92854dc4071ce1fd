/*
 * Represents a condition group: RC_OPT is the logical operator joining its members, and RC_CONDS
 * holds them. Each member is a SqlCond or another SqlConds, so groups form a tree. A group can be
 * built empty, from one condition, or parsed from JSON or a map through convert, which walks
 * nested groups recursively. The field-based add methods replace an empty or null operator with
 * "and".
 */
package com.valritia.productions.gardenworld.maa.common.io.input;

import com.valritia.productions.gardenworld.maa.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SqlConds {
    public String RC_OPT;
    public ArrayList<Object> RC_CONDS;

    public SqlConds() {
        RC_OPT = "";
        RC_CONDS = new ArrayList<Object>();
    }

    public SqlConds(String rc_opt, String fn, Object val) {
        RC_OPT = rc_opt;
        RC_CONDS = new ArrayList<Object>();
        add(fn, val);
    }

    public SqlConds(String rc_opt, String fn, String lc_opt, Object val) {
        RC_OPT = rc_opt;
        RC_CONDS = new ArrayList<Object>();
        add(fn, lc_opt, val);
    }

    /**
     * The map returned by JsonUtil.toMap goes to convert, which casts it to HashMap, so it must be
     * of that type.
     */
    public SqlConds(String json) {
        RC_OPT = "";
        RC_CONDS = new ArrayList<Object>();
        Map<String, Object> item = JsonUtil.toMap(json);
        if (item != null) {
            convert(item, this);
        }
    }

    /**
     * Unlike the other constructors, this one does not initialize RC_OPT or RC_CONDS; convert sets
     * them only when the map holds those keys.
     */
    public SqlConds(Object obj) {
        if (obj != null) {
            convert(obj, this);
        }
    }

    public void convert(Object obj, SqlConds item) {
        if (item == null) {
            item = new SqlConds();
        }
        HashMap<String, Object> sObj = (HashMap<String, Object>) obj;
        if (sObj.containsKey("RC_OPT")) {
            item.RC_OPT = sObj.get("RC_OPT").toString();
        }
        // RC_CONDS must be an ArrayList of maps. The list is skipped if its value is null or
        // prints as an empty string.
        if (sObj.containsKey("RC_CONDS") && sObj.get("RC_CONDS") != null && !sObj.get("RC_CONDS").toString().equals("")) {
            ArrayList<?> v = (ArrayList<?>) sObj.get("RC_CONDS");
            for (Object o : v) {
                HashMap<String, Object> om = (HashMap<String, Object>) o;
                // An entry with exactly three keys, including FN and VAL, becomes a single
                // condition that also reads LC_OPT. An entry with exactly the two keys RC_OPT and
                // RC_CONDS becomes a nested group. Any other shape is ignored. Example:
                // {FN:"id",LC_OPT:">",VAL:5} becomes SqlCond("id",">",5).
                if (om.size() == 3 && om.containsKey("FN") && om.containsKey("VAL")) {
                    item.add(om.get("FN").toString(), om.get("LC_OPT").toString(), om.get("VAL"));
                } else if (om.size() == 2 && om.containsKey("RC_OPT") && om.containsKey("RC_CONDS")) {
                    // 嵌套的条件组，递归解析
                    SqlConds childConds = new SqlConds();
                    // The child group is added to the parent first and filled afterwards by the
                    // recursive call; the reference is shared, so the parent sees the filled
                    // contents.
                    item.add(childConds);
                    convert(o, childConds);
                }
            }
        }
    }

    public void add(String fn, String lc_opt, Object val, String dataType) {
        if (RC_OPT == null || RC_OPT.equals("")) {
            RC_OPT = "and";
        }
        if (RC_CONDS == null) {
            RC_CONDS = new ArrayList<Object>();
        }
        SqlCond thisSqlCond = new SqlCond(fn, lc_opt, val, dataType);
        RC_CONDS.add(thisSqlCond);
    }

    public void add(String fn, String lc_opt, Object val) {
        if (RC_OPT == null || RC_OPT.equals("")) {
            RC_OPT = "and";
        }
        if (RC_CONDS == null) {
            RC_CONDS = new ArrayList<Object>();
        }

        SqlCond thisSqlCond = new SqlCond(fn, lc_opt, val);
        RC_CONDS.add(thisSqlCond);
    }

    public void add(String fn, Object val) {
        if (RC_OPT == null || RC_OPT.equals("")) {
            RC_OPT = "and";
        }
        if (RC_CONDS == null) {
            RC_CONDS = new ArrayList<Object>();
        }
        SqlCond thisSqlCond = new SqlCond(fn, val);
        RC_CONDS.add(thisSqlCond);
    }

    /**
     * Adding a group leaves RC_OPT untouched, unlike the field-based overloads.
     */
    public void add(SqlConds cond) {
        if (RC_CONDS == null) {
            RC_CONDS = new ArrayList<Object>();
        }
        RC_CONDS.add(cond);
    }

    public void add(SqlCond cond) {
        RC_CONDS.add(cond);
    }
}
