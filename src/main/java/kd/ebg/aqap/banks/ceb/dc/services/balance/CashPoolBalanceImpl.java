/*
 * Handles balance queries for cash-pool accounts. match picks this handler when
 * BankUtils.isCashPoolAcnt accepts the request's account number. pack hands the request to
 * CashPoolBalancePacker, and parse hands the bank's reply to CashPoolBalanceParser.
 * getConnectionFactory points the inherited connection at the b2e006001.do path, which is the same
 * code that getBizCode returns.
 */
package kd.ebg.aqap.banks.ceb.dc.services.balance;

import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * @Description b2e006001-余额查询交易报文处理
 **/
public class CashPoolBalanceImpl extends AbstractBalanceImpl implements IBalance {

	/**
	 * 打包实时余额请求报文
	 *
	 * @param bankBalanceRequest 实时余额请求对象
	 * @return 返回实时余额请求报文
	 */
	@Override
	public String pack(BankBalanceRequest bankBalanceRequest) {
		return new CashPoolBalancePacker().packTodayBalance(bankBalanceRequest);
	}

	@Override
	public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseStr) {
		return new CashPoolBalanceParser().parseTodayBalance(bankBalanceRequest,responseStr);
	}

	@Override
	public String getDeveloper() {
		return null;
	}

	/**
	 * @return ： java.lang.String
	 * @description 业务功能编码
	 */
	@Override
	public String getBizCode() {
		return "b2e006001.do";
	}

	/**
	 * @return ： java.lang.String
	 * @description 自定业务功能描述
	 */
	@Override
	public String getBizDesc() {
		return null;
	}

	@Override
	public ConnectionFactory getConnectionFactory() {
		// The factory returned by the superclass is changed in place and the same instance is
		// returned.
		ConnectionFactory connectionFactory = super.getConnectionFactory();
		StringBuilder uri = new StringBuilder();
		uri.append("/ent").append("/").append("b2e006001.do");
		// The user ID and password are read from the bank parameters of the current request
		// context on every call and sent as query parameters.
		uri.append("?").append("usrID=").append(RequestContextUtils.getBankParameterValue("UserID"))
				.append("&userPassword=").append(RequestContextUtils.getBankParameterValue("UserPassword"));
		connectionFactory.setUri(uri.toString());
		return connectionFactory;
	}

    @Override
    public boolean match(BankBalanceRequest params) {
        // A request with no account fails here before any matching is done.
        String accNo = params.getAcnt().getAccNo();
        return BankUtils.isCashPoolAcnt(accNo);
    }
}
