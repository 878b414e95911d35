/* Stand-in for the host's description of a connected server and its driver. */
package org.jkiss.dbeaver.model;

import java.util.Collection;
import java.util.Map;

import org.osgi.framework.Version;

public interface DBPDataSourceInfo {

    boolean isReadOnlyData();

    boolean isReadOnlyMetaData();

    String getDatabaseProductName();

    String getDatabaseProductVersion();

    Map<String, Object> getDatabaseProductDetails();

    Version getDatabaseVersion();

    String getDriverName();

    String getDriverVersion();

    String getSchemaTerm();

    String getProcedureTerm();

    String getCatalogTerm();

    boolean supportsTransactions();

    boolean supportsSavepoints();

    boolean supportsReferentialIntegrity();

    boolean supportsIndexes();

    boolean supportsStoredCode();

    Collection<DBPTransactionIsolation> getSupportedTransactionsIsolation();

    boolean isDynamicMetadata();
}
