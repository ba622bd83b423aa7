// Stand-in for the platform: base of the detail services; keeps the page tag and last-page flag a service pages with.
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.bank.api.AbstractBankService;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public abstract class AbstractDetailImpl extends AbstractBankService<BankDetailRequest, EBBankDetailResponse> {
    private String currentPage;
    private boolean lastPage;

    /** Sets the URI of the detail call on the platform's connection. */
    public abstract void configFactory(ConnectionFactory factory);

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        configFactory(factory);
        return factory;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
