/*
 * Writes IdNamePair entities into the partner_wallets table through Room. The insertion adapter
 * binds each pair's id and name into an INSERT OR REPLACE statement, and insertPartnerWallets runs
 * the whole list inside one transaction, so a failure part way through leaves none of that batch
 * written.
 */
package com.tornetro.futurepay.db.dao;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.tornetro.futurepay.db.entity.IdNamePair;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PartnerWalletDaoImpl implements PartnerWalletDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<IdNamePair> insertionAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public PartnerWalletDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<IdNamePair>(database) {
            @Override
            public String createQuery() {
                // A pair clashing on a unique key replaces the stored row instead of aborting the
                // batch.
                return "INSERT OR REPLACE INTO `partner_wallets` (`id`,`name`) VALUES (?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, IdNamePair value) {
                // The id is a primitive bound directly at index 1; a null name is stored as SQL
                // NULL at index 2.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE from partner_wallets";
                return _query;
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertPartnerWallets(List<IdNamePair> idNamePairs) {
        this.database.assertNotSuspendingTransaction();
        // endTransaction rolls back unless setTransactionSuccessful was reached, so one bad pair
        // undoes the whole list.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(idNamePairs);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
