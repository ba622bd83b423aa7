/*
 * Builds the real-time balance request in the namespaced balance schema. It has a lowercase
 * transaction root with a default namespace and an xsi:schemaLocation attribute. Under it sits
 * balance/balanceRequest, whose header holds the language, client time, logon credentials, batch
 * ID and a patch count of one, and whose body holds one record with the client patch ID and the
 * account number. The result is serialized in the context charset.
 */
package kd.ebg.aqap.banks.ceb.dc.services.balance;

import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * 实时余额请求报文转化器
 *
 */
public class TodayBalancePacker {

    /**
     * This public entry point only forwards to the private builder.
     */
    public String packTodayBalance(BankBalanceRequest rqst) throws EBServiceException {
        return packBalanceRqst(rqst);
    }

    /**
     * 拼接实时余额请求报文
     *
     * @param rqst balanceRequest
     * @return String
     *
     */
    private String packBalanceRqst(BankBalanceRequest rqst) throws EBServiceException {
        // 1.获取请求key值
        BankAcnt acnt = rqst.getAcnt();
        // Only the account number is sent; the request's currency is not part of this message.
        String accNo = acnt.getAccNo();
        /*
         * ++++++++++++++++++ 2.开始拼接报文 ++++++++++++++++++
         */
        String batchID = BankUtils.createBatchID();
        // The default namespace with an empty prefix is set on the root after it is created.
        Element root = JDomUtils.createRoot("transaction");   //创建报文的根
        // 全局设置为命名空间
        root.setNamespace(Namespace.getNamespace("", "http://www.cebbank.com/wangshangyh/ebankToBiz"));
        //设置模式文档地址属性
        Namespace xsiNS = Namespace.getNamespace("xsi","http://www.w3.org/2001/XMLSchema-instance");
        // The xsi prefix is declared on the root so the schemaLocation attribute below is written
        // with that prefix.
        root.addNamespaceDeclaration(xsiNS);
        Attribute schemaLocation = new Attribute("schemaLocation",
                "http://www.cebbank.com/wangshangyh/ebankToBiz schema_v0.5.5.xsd", xsiNS);
        // The schemaLocation value pairs the default namespace URI with the schema file name,
        // separated by a space.
        root.setAttribute(schemaLocation);

        // 「balance」
        Element balance = JDomUtils.addChild(root, "balance");
        // 「balanceRequest」
        Element balanceRequest = JDomUtils.addChild(balance, "balanceRequest");
        // 「balanceRequestHeader」
        Element balanceRequestHeader = JDomUtils.addChild(balanceRequest, "balanceRequestHeader");
        // 「language」
        JDomUtils.addChild(balanceRequestHeader, "language", "zh-cn");
        // 「clientTime」
        JDomUtils.addChild(balanceRequestHeader, "clientTime", BankUtils.createClientTime());

        // 「logonPart」
        Element logonPart = JDomUtils.addChild(balanceRequestHeader, "logonPart");
        // 「userID」
        JDomUtils.addChild(logonPart, "userID", RequestContextUtils.getBankParameterValue("UserID"));
        // 「userPassword」
        JDomUtils.addChild(logonPart, "userPassword", RequestContextUtils.getBankParameterValue("UserPassword"));
        // 「operatorID」
        JDomUtils.addChild(logonPart, "operatorID", RequestContextUtils.getBankParameterValue("OperatorID"));


        // 「batchID」
        JDomUtils.addChild(balanceRequestHeader, "batchID", batchID);
        // 「transPatches」
        JDomUtils.addChild(balanceRequestHeader, "transPatches", "1");

        // 「balanceRequestBody」
        Element balanceRequestBody = JDomUtils.addChild(balanceRequest, "balanceRequestBody");
        // 「balanceRequestRecord」
        Element balanceRequestRecord = JDomUtils.addChild(balanceRequestBody, "balanceRequestRecord");
        // The patch ID comes from this batchID with index 0, which matches the single record
        // announced by transPatches "1".
        String clientPatchID = BankUtils.createClientPatchID(batchID, 0);
        // 「clientPatchID」
        JDomUtils.addChild(balanceRequestRecord, "clientPatchID", clientPatchID);  //外部批次号
        // 「accountNo」
        JDomUtils.addChild(balanceRequestRecord, "accountNo", accNo);

        String charset = RequestContextUtils.getCharset();
        // The serialized form uses the same context charset that the parser later uses to read the
        // reply.
        return JDomUtils.root2String(root, charset);
    }

}
