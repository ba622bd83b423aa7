// Stand-in for the platform: one call of a service to the front machine: pack the request, post
// it at the URI the service's connection factory sets, parse the reply.
package kd.ebg.egf.common.framework.bank.api;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public abstract class AbstractBankService<REQUEST, RESPONSE> implements IBankService {
    public abstract String pack(REQUEST request);

    public abstract RESPONSE parse(REQUEST request, String response);

    public boolean match(REQUEST request) {
        return true;
    }

    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory();
    }

    public RESPONSE doBiz(REQUEST request) {
        String message = pack(request);
        return parse(request, getConnectionFactory().post(message));
    }
}
