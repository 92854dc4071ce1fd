/*
 * Collects single conditions and nested condition groups, then merges them into one SqlConds tree
 * joined by a chosen logical operator. Callers add entries in any order, may change the operator
 * with setRcOpt, and finish with ToSqlConds. In the merged result, groups come before single
 * conditions.
 */
package com.valritia.productions.gardenworld.maa.common.io.input;

import java.util.ArrayList;

public class SqlCondUtil {
    private ArrayList<SqlConds> SqlCondsList;
    private ArrayList<SqlCond> SqlCondList;
    private String rc_opt;

    /**
     * 创建条件工具对象，默认逻辑运算符为 and
     */
    public SqlCondUtil()
    {
        SqlCondsList=new ArrayList<SqlConds>();
        SqlCondList=new ArrayList<SqlCond>();
        rc_opt="and";
    }

    public void setRcOpt(String rcOpt)
    {
        rc_opt=rcOpt;
    }

    /**
     * Groups with no operator or a null condition list are dropped without notice, so ToSqlConds
     * never receives them.
     */
    public void addSqlConds(SqlConds sc)
    {
        if(sc!=null&&sc.RC_OPT!=null&&!sc.RC_OPT.equals("")&&sc.RC_CONDS!=null)
        {
            this.SqlCondsList.add(sc);
        }
    }

    public void addSqlCond(SqlCond sc)
    {
        if(sc!=null)
        {
            this.SqlCondList.add(sc);
        }
    }

    /**
     * 添加限制条件
     * @param name 字段名称
     * @param value 字段数值
     */
    public void add(String name,Object value)
    {
        add(name,"=",value);
    }

    /**
     * 添加限制条件
     * @param name 字段名称
     * @param opt 左值操作符
     * @param value 字段数值
     */
    public void add(String name,String opt,Object value)
    {
        SqlCond sCond=new SqlCond(name, opt, value);
        SqlCondList.add(sCond);
    }

    public void add(String name,String opt,Object value,String dataType)
    {
        SqlCond sCond=new SqlCond(name, opt, value,dataType);
        SqlCondList.add(sCond);
    }

    public SqlConds ToSqlConds()
    {
        // A lone group with no single conditions is returned as is, and rc_opt is ignored. With
        // nothing added, the result is an empty SqlConds whose RC_OPT is "". Example: one group
        // plus two add calls gives a new "and" group holding the group, then both conditions.
        if(SqlCondList.size()<=0&&SqlCondsList.size()==1)
        {
            return SqlCondsList.get(0);
        }
        else if(SqlCondList.size()<=0&&SqlCondsList.size()<=0)
        {
            return new SqlConds();
        }
        else
        {
            SqlConds thisSqlCondsList=new SqlConds();
            thisSqlCondsList.RC_OPT=rc_opt;
            for(SqlConds sc:SqlCondsList)
            {
                thisSqlCondsList.add(sc);
            }
            for(SqlCond sc:SqlCondList)
            {
                thisSqlCondsList.add(sc);
            }
            return thisSqlCondsList;
        }
    }
}
