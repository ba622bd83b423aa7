/*
 * Builds the b2e006001 cash-pool balance request XML. A Transaction root gets a system head and a
 * transaction head that share one newly generated batch ID, then a ReqData block with the client
 * patch ID, the account number and the currency. The result is serialized in the context charset.
 */
package kd.ebg.aqap.banks.ceb.dc.services.balance;

import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class CashPoolBalancePacker {

	/**
	 * 获取实时余额报文
	 *
	 * @param rqst 余额请求对象
	 * @return String 请求包括用户基本信息和账户信息
	 * @throws EBServiceException
	 */
	public String packTodayBalance(BankBalanceRequest rqst) throws EBServiceException {
		Element Transaction = new Element("Transaction");
		//1.填充系统头 SysHead
		BankUtils.createSystemHead(Transaction, rqst.getAcnt().getAccNo());

		//2.填充交易头 TransHead
		String batchID = BankUtils.createBatchID();
		Element TransHead = BankUtils.createTransHead("b2e006001", batchID);
		Transaction.addContent(TransHead);

		//3.填充交易内容 body
		Element TransContent = JDomUtils.addChild(Transaction, "TransContent");
		Element ReqData = JDomUtils.addChild(TransContent, "ReqData");
		// The client patch ID comes from the same batchID used in TransHead, which keeps the
		// record tied to the batch. Index 0 is used because only one record is sent.
		JDomUtils.addChild(ReqData, "ClientPatchID", BankUtils.createClientPatchID(batchID, 0));
		JDomUtils.addChild(ReqData, "AcNo", rqst.getAcnt().getAccNo());
		// HUOBDH carries the request's bank currency code unchanged.
		JDomUtils.addChild(ReqData, "HUOBDH", rqst.getBankCurrency());

		String charset = RequestContextUtils.getCharset();
		return JDomUtils.root2String(Transaction, charset);
	}
}
