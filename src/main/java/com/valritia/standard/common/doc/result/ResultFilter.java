package com.valritia.standard.common.doc.result;

import com.valritia.standard.common.session.UserSession;

import java.util.List;

/**
 * The Class ResultFilter.用来过滤远程调用结果。
 */
public abstract class ResultFilter {
    /**
     * Do filter.
     * 
     * @param callerSession
     *            the caller session
     * @param result
     *            the result
     */
    public abstract void doFilter(UserSession callerSession, List result);
}
