/*
 * Treats the token table as holding one row. Every read goes through mService.first() and falls
 * back to empty, NOT_SET or NOTSET when no row exists. Each write inserts a row if none exists or
 * else updates that one row, and stamps it with the current time.
 */
package com.bridevex.birdmap.login.dataset;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.dataset.dao.tokenstate.TokenBean;

public class TokenDb {

    private TokenService mService = null;

    private TokenDb() {
        // TokenService.newInstance uses the helper set by TokenService.init, so init must run
        // before any TokenDb is created.
        mService = TokenService.newInstance();
    }

    public final static TokenDb newInstance() {
        return new TokenDb();
    }

    public boolean hasToken() {
        TokenBean bean = getTokenBean();
        if (bean == null) return false;
        // A blank stored token counts the same as having no row.
        return !StringUtils.isBlank(bean.getToken());
    }

    public TokenFrom getTokenFrom() {
        TokenBean bean = getTokenBean();
        if (bean == null) return TokenFrom.NOTSET;
        return TokenFrom.valueBy(bean.getFrom());
    }

    public TokenState getTokenState() {
        TokenBean bean = getTokenBean();
        if (bean == null) return TokenState.NOT_SET;
        return TokenState.valueBy(bean.getState());
    }

    private TokenBean getTokenBean() {
        return mService.first();
    }

    public String getToken() {
        TokenBean bean = getTokenBean();
        if (bean == null) return "";
        return bean.getToken();
    }

    public void setState(TokenState state) {
        TokenBean bean = mService.first();
        if (bean == null) {
            // With no row yet, setState creates one with an empty token and AUTO as origin.
            // updateToken replaces the time of 0.
            bean = new TokenBean(null, Integer.valueOf(state.getState()), Long.valueOf(0),
                    "", Integer.valueOf(TokenFrom.AUTO.getFrom()));
            updateToken(bean, true);
        }
        else {
            bean.setState(state.getState());
            updateToken(bean, false);
        }
    }

    public void insertToken(String token, TokenFrom from) {
        // A blank token is stored as NOT_SET, anything else as COMPLETED. For example,
        // insertToken("", NOTSET), which is SessionFetcher's reset, leaves hasToken false.
        TokenState state = StringUtils.isBlank(token)?TokenState.NOT_SET:TokenState.COMPLETED;
        TokenBean bean = getTokenBean();
        if (bean == null) {
            bean = new TokenBean(null, Integer.valueOf(state.getState()), Long.valueOf(0),
                    token, Integer.valueOf(from.getFrom()));
            updateToken(bean, true);
        }
        else {
            bean.setToken(token);
            bean.setState(state.getState());
            bean.setFrom(from.getFrom());
            updateToken(bean, false);
        }
    }

    private void updateToken(TokenBean tokenBean, boolean isNewBean) {
        // The time is set here on every write, so the 0 given to new beans never reaches the
        // database.
        tokenBean.setTime(System.currentTimeMillis());
        if (isNewBean) mService.insert(tokenBean);
        else mService.update(tokenBean);
    }
}
