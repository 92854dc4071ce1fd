package com.valritia.standard.spring.db.mb.dao;

import java.util.List;

/**
 * @ClassName: BaseDao
 * @Description: TODO(基础数据访问接口)
 * @Analysis: TODO(基础数据访问接口)
 *
 */
public interface BaseDao {
    /**
     * @Title: add
     * @Description: TODO(保存一条数据)
     * @param object object
     * @return
     */
    public int add(Object object);

    /**
     * @Title: get
     * @Description: TODO(获得一条数据)
     * @param id id
     * @return
     */
    public Object get(int id);

    /**
     * @Title: getAll
     * @Description: TODO(获得所有数据)
     * @return List
     */
    public List getAll();

    /**
     * @Title: getCount
     * @Description: TODO(数据表记录数)
     * @return int
     */
    public int getCount();

    /**
     * @Title: remove
     * @Description: TODO(删除表记录)
     * @param id id
     * @return int
     */
    public int remove(int id);

    /**
     * @Title: removeAll
     * @Description: TODO(删除全表)
     * @return int
     */
    public int removeAll();

    /**
     * @Title: update
     * @Description: TODO(更新数据)
     * @param object object
     * @return int
     */
    public int update(Object object);
}
