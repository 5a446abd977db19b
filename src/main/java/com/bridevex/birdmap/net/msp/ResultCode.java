/*
 * Maps numeric service result codes to enum constants and to Chinese messages for display. Each
 * constant stores its code in value through the private constructor. getInstance turns a received
 * code into a constant, falling back to unKnownError when nothing matches, and getMsg then gives
 * the text for that constant.
 */
package com.bridevex.birdmap.net.msp;

/**
 * 服务业务返回结果错误码 业务错误每一项是一个独立的实例对象，每一个实例带有一个编号，相当于Android中的id,还要提供一些功能直接从该成员中使用
 */
public enum ResultCode {
    /**
     * getInstance returns this constant for any code that no constant carries, and also for -1
     * itself.
     */
    unKnownError(-1),
    ok(200),
    parseError(400),
    noToken(401),
    tokenInvalid(402),
    counterError(403),
    tokenIllegal(404),
    svnIllegal(405),
    svnTypeNull(406),
    noSvnInfo(407),
    noSessionId(408),
    imsiIllegal(409),
    noOrderRelation(410),
    noOrder(411),
    freeOrder(412),
    serverError(500),
    freeOr414Order(414),
    noCheckCode(1100),
    /**
     * noNeedCheckCode and noAppInfo share 1101. getInstance(1101) returns noAppInfo because that
     * constant comes later in values() and the lookup keeps the last match, so noNeedCheckCode is
     * reached only by naming it directly.
     */
    noNeedCheckCode(1101),
    noAppInfo(1101),
    noDetailInfo(1102),
    noCreditsInfo(1103),
    noDownloadInfo(1104),
    vercodeError(1203),
    checkCodeError(1204),
    passwordError(1205),
    noUpgradeVersion(1206),
    tokenVerifyOutOfDate(1207),
    switchDeviceImei(1301),
    noFindPhone(1302),
    orderSvnTypeError(2101),
    unOrderSvnTypeError(2102),
    orderVendorError(2103),
    unOrderVendorError(2104),
    orderBlackForbidden(2105);

    /**
     * The numeric code of the constant, assigned once by the constructor and compared by
     * getInstance.
     */
    private int value;

    private ResultCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Picks the text by switching on the constant itself rather than on value, so constants that
     * share a code still get their own message.
     */
    public String getMsg() {

        String retStr = "";

        switch (this) {
            case ok:
                retStr = "成功";
                break;
            case parseError:
                retStr = "解析错误，缺少必要的参数或者参数不正确";
                break;
            case noToken:
                retStr = "平台未检索到Token";
                break;
            case tokenInvalid:
                retStr = "平台检测到Token失效";
                break;
            case counterError:
                retStr = "自有业务客户端Counter<=自有业务平台Counter";
                break;
            case tokenIllegal:
                retStr = "使用Token、共享密钥，验证Counter摘要的不合法";
                break;
            case svnIllegal:
                retStr = "SVN信息非法（SVN 信息非法，1、null或空串，2、不能分割成长为6的数组）";
                break;
            case svnTypeNull:
                retStr = "版本中版本类型字段或厂商标识为空";
                break;
            case noSvnInfo:
                retStr = "缓存中不存在传入的厂商信息+版本类型";
                break;
            case noSessionId:
                retStr = "x-session-id不存在";
                break;
            case imsiIllegal:
                retStr = "IMSI摘要不合法";
                break;
            case noOrderRelation:
                retStr = "订购关系不存在";
                break;
            case noOrder:
                retStr = "订购关系存在,但未订购";
                break;
            case freeOrder:
                retStr = "免费体验";
                break;
            case serverError:
                retStr = "内部处理错误返回";
                break;
            case noCheckCode:
                retStr = "需要验证图形验证码";
                break;
            case noNeedCheckCode:
                retStr = "不需要验证图形验证码";
                break;
            case noAppInfo:
                retStr = "没有检索到相应的应用信息。--更多获取流程";
                break;
            case noDetailInfo:
                retStr = "没有检索到消息内容。--消息获取流程";
                break;
            case noCreditsInfo:
                retStr = "没有检索到积分信息。--积分查询流程";
                break;
            case noDownloadInfo:
                retStr = "没有检索到可下载的文件。--文件下载(版本、更多、推荐)";
                break;
            case vercodeError:
                retStr = "验证码错误";
                break;
            case checkCodeError:
                retStr = "图形验证码错误";
                break;
            case noUpgradeVersion:
                retStr = "无需升级，版本升级检测返回为无可用版本";
                break;
            case passwordError:
                retStr = "密码错误";
                break;
            case orderSvnTypeError:
                retStr = "停止订购, 版本类别校验不通过，不允许订购（该版本客户端暂无法开通业务，请到移动梦网下载其他客户端）";
                break;
            case unOrderSvnTypeError:
                retStr = "停止订购, 版本类别校验不通过，不允许退订（该版本客户端暂无法取消业务，业务不使用不计费，如需退订请致电10086）";
                break;
            case orderVendorError:
                retStr = "停止订购, 厂商校验不通过，不允许订购（该版本客户端暂无法开通业务，请到移动梦网下载其他客户端）";
                break;
            case unOrderVendorError:
                retStr = "停止订购, 厂商校验不通过，不允许退订（该版本客户端暂无法取消业务，业务不使用不计费，如需退订请致电10086）";
                break;
            case orderBlackForbidden:
                retStr = "用户所订购的套餐已经在黑名单中，不允许订购";
                break;
            case tokenVerifyOutOfDate:
                retStr = "认证平台Token校验失败";
                break;
            case switchDeviceImei:
                retStr = "登录异常,imei与上次登录不一致";
                break;
            case noFindPhone:
                retStr = "认证平台未返回手机号";
                break;
            case unKnownError:
                retStr = "未知错误";
                break;
            // Of the declared constants, only freeOr414Order has no case above, so it gets this
            // generic network-error text.
            default:
                retStr = "网络错误，详询10086。";
                break;
        }

        return retStr;
    }

    /**
     * Makes a linear scan over all constants and starts from unKnownError, so an unmatched code
     * returns that constant. For example, 200 gives ok and 999 gives unKnownError.
     */
    public static ResultCode getInstance(int value) {

        ResultCode retCode = ResultCode.unKnownError;

        for (ResultCode resultCode : ResultCode.values()) {
            // There is no break after a match, so when a code is duplicated the last constant in
            // declaration order wins.
            if (resultCode.getValue() == value) {
                retCode = resultCode;
            }
        }

        return retCode;
    }
}
