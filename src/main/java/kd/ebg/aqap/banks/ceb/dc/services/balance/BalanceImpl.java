/*
 * Queries the current-day balance of one account when the b2e004031 batch option is off and the
 * account is not a cash-pool account. Building and reading the message is delegated to
 * TodayBalancePacker and TodayBalanceParser. The request goes to a fixed path that carries the
 * user ID and password from the login parameters as query values.
 */
package kd.ebg.aqap.banks.ceb.dc.services.balance;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ceb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ceb.dc.CEBDCMetaDataImpl;
import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

/**
 * 余额查询
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {
    private boolean isCashPoolAcnt;

    @Override
    public String getDeveloper() {
        return "zhangyp";
    }

    @Override
    public String getBizCode() {
        return "balance";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询当日余额", "BalanceImpl_0", "ebg-aqap-banks-ceb-dc", new Object[0]);
    }

    @Override
    public String pack(BankBalanceRequest request) {
        return new TodayBalancePacker().packTodayBalance(request);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        return new TodayBalanceParser().parseTodayBalance(request, responseStr);
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        // Resulting URI, for example: /wangshangyh/banktrans/balance_request.xml?usrID=<USER_ID
        // value>&userPassword=<USER_PD value>, with both values read from the current request
        // context at call time.
        ConnectionFactory factory = super.getConnectionFactory();
        StringBuilder sb = new StringBuilder();
        sb.append("/wangshangyh/banktrans/");
        sb.append("balance_request.xml");
        sb.append("?").append("usrID=").append(RequestContextUtils.getBankParameterValue(CEBDCMetaDataImpl.USER_ID))
                .append("&userPassword=").append(RequestContextUtils.getBankParameterValue(CEBDCMetaDataImpl.USER_PD));
        factory.setUri(sb.toString());
        return factory;
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Mirror of BatchBalanceImpl.match: with the flag false, this class handles every
        // non-cash-pool account and the batch class handles none.
        return !BankBusinessConfig.isUseBalance_b2e004031() && !BankUtils.isCashPoolAcnt(request.getAcnt().getAccNo());
    }

}
