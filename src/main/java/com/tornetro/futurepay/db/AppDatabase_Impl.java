/*
 * Room's implementation of AppDatabase, which defines, checks and serves ten SQLite tables through
 * DAO objects. createOpenHelper wraps a delegate in a RoomOpenHelper, and the platform open helper
 * calls that delegate back: to create the tables on a new file, to drop them on a destructive
 * migration, and to compare the stored layout with the expected one on open.
 * createInvalidationTracker lists the same ten table names so that queries can be told when those
 * tables change. clearAllTables empties the tables in one transaction. Each DAO getter builds its
 * implementation once and caches it in a volatile field, with all getters locking on this database
 * object.
 */
package com.tornetro.futurepay.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.tornetro.futurepay.db.dao.AllPartnerWalletDao;
import com.tornetro.futurepay.db.dao.AllPartnerWalletDaoImpl;
import com.tornetro.futurepay.db.dao.BannerDao;
import com.tornetro.futurepay.db.dao.BannerDaoImpl;
import com.tornetro.futurepay.db.dao.BannerFormatDao;
import com.tornetro.futurepay.db.dao.BannerFormatDaoImpl;
import com.tornetro.futurepay.db.dao.FavOfferDao;
import com.tornetro.futurepay.db.dao.FavOfferDaoImpl;
import com.tornetro.futurepay.db.dao.HamburgerDao;
import com.tornetro.futurepay.db.dao.HamburgerDaoImpl;
import com.tornetro.futurepay.db.dao.IntroScreenDao;
import com.tornetro.futurepay.db.dao.IntroScreenDaoImpl;
import com.tornetro.futurepay.db.dao.LoyaltyWalletDao;
import com.tornetro.futurepay.db.dao.LoyaltyWalletDaoImpl;
import com.tornetro.futurepay.db.dao.PartnerWalletDao;
import com.tornetro.futurepay.db.dao.PartnerWalletDaoImpl;
import com.tornetro.futurepay.db.dao.WalletBusinessDao;
import com.tornetro.futurepay.db.dao.WalletBusinessDaoImpl;
import com.tornetro.futurepay.db.dao.WalletDao;
import com.tornetro.futurepay.db.dao.WalletDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cache for the WalletDaoImpl handed out by getRecentTransactionDao. It is volatile so that the
   * getter's unlocked null check sees an instance only after it has been fully constructed by the
   * thread holding the lock.
   */
  private volatile WalletDao walletDao;

  /**
   * Cache for the WalletBusinessDaoImpl returned by getTransactionDao. It stays null until that
   * getter's first call and is never reset afterwards.
   */
  private volatile WalletBusinessDao loyaltyWalletDao;

  /**
   * Cache for the BannerDaoImpl returned by getPaymentDao. It is filled under the lock on this
   * object.
   */
  private volatile BannerDao walletBusinessDao;

  /**
   * Cache for the HamburgerDaoImpl returned by getWalletDao. It is volatile for the same
   * double-checked publication as the other DAO fields.
   */
  private volatile HamburgerDao bannerFormatDao;

  /**
   * Cache for the IntroScreenDaoImpl returned by getCardDao. It is null until the first call.
   */
  private volatile IntroScreenDao bannerDao;

  /**
   * Cache for the FavOfferDaoImpl returned by getContactDao.
   */
  private volatile FavOfferDao introScreenDao;

  /**
   * Cache for the PartnerWalletDaoImpl returned by getNotificationDao.
   */
  private volatile PartnerWalletDao favOfferDao;

  /**
   * Cache for the AllPartnerWalletDaoImpl returned by getSettingsDao.
   */
  private volatile AllPartnerWalletDao partnerWalletDao;

  /**
   * Read and written only by getBannerFormatDao.
   */
  private volatile BannerFormatDao formatDao;

  /**
   * No automatic migrations are declared, so any upgrade path has to come from the migrations
   * registered in the DatabaseConfiguration.
   */
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Arrays.asList with no arguments yields an empty fixed-size list, so a caller that tries to
    // add to it gets UnsupportedOperationException.
    return Arrays.asList();
  }

  /**
   * Room calls this while the database object is being initialised. It returns the helper that
   * opens the actual file, with the RoomOpenHelper installed as that helper's callback.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate is built with version 17, the schema version RoomOpenHelper works with. The
    // identity hash passed after the delegate is the same string that createAllTables writes into
    // room_master_table, which lets an open file be matched against this schema. Changing any
    // table here without changing the version and hash leads to a validation failure on existing
    // installs.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(17) {
      // Used when Room rebuilds the schema destructively. Every table is dropped with IF EXISTS so
      // a partly created file does not make the drop fail. Registered callbacks are told only
      // after all ten drops have run.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `wallets`");
        db.execSQL("DROP TABLE IF EXISTS `loyalty_wallet`");
        db.execSQL("DROP TABLE IF EXISTS `wallet_businesses`");
        db.execSQL("DROP TABLE IF EXISTS `banner_format`");
        db.execSQL("DROP TABLE IF EXISTS `banners`");
        db.execSQL("DROP TABLE IF EXISTS `intro_screens`");
        db.execSQL("DROP TABLE IF EXISTS `fav_offers`");
        db.execSQL("DROP TABLE IF EXISTS `partner_wallets`");
        db.execSQL("DROP TABLE IF EXISTS `all_partner_wallets`");
        db.execSQL("DROP TABLE IF EXISTS `hamburger`");
        // mCallbacks stays null when no callback was added to the database builder, so it must be
        // checked before the loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs against a new database file. Every column name, type, NOT NULL flag and key written
      // here has to agree exactly with the maps built in onValidateSchema, otherwise the next open
      // reports a schema mismatch.
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The Java boolean-style flags are stored as INTEGER NOT NULL and the two amounts as REAL
        // NOT NULL. Only walletId is the key, so inserting a second row with the same walletId
        // conflicts.
        db.execSQL("CREATE TABLE IF NOT EXISTS `wallets` (`walletId` TEXT NOT NULL, `walletName` TEXT, `totalBalance` REAL NOT NULL, `cashback` REAL NOT NULL, `isPricematch` INTEGER NOT NULL, `isLinked` INTEGER NOT NULL, `walletType` TEXT, `walletPriority` TEXT, `isFrequentlyused` INTEGER NOT NULL, PRIMARY KEY(`walletId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `loyalty_wallet` (`wallet_id` TEXT NOT NULL, `wallet_name` TEXT, `is_linked` INTEGER NOT NULL, `card_no` TEXT, PRIMARY KEY(`wallet_id`))");
        // The key spans both columns. One wallet_id can therefore appear with many wallet_business
        // values, but the same pair can be stored only once.
        db.execSQL("CREATE TABLE IF NOT EXISTS `wallet_businesses` (`wallet_id` TEXT NOT NULL, `wallet_business` TEXT NOT NULL, PRIMARY KEY(`wallet_id`, `wallet_business`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `banner_format` (`format_id` INTEGER NOT NULL, `format_name` TEXT NOT NULL, PRIMARY KEY(`format_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `banners` (`bannerId` INTEGER NOT NULL, `name` TEXT, `seqNumber` INTEGER NOT NULL, `campaignId` TEXT, `formatId` INTEGER NOT NULL, `homeLink` TEXT, `offerLink` TEXT, `htmlLink` TEXT, `shareImageLink` TEXT, `shareLink` TEXT, `isActive` TEXT, `deleted` TEXT, `createdAt` TEXT, `updatedAt` TEXT, `tags` TEXT, `couponCode` TEXT, `subtype` TEXT, `type` TEXT, `channelType` TEXT, `pwaLink` TEXT, `heigntRatio` REAL NOT NULL, `deeplink` TEXT, `weblink` TEXT, `openCTA` TEXT, `toolbarText` TEXT, `mediaType` TEXT, `medialink` TEXT, `isExternal` TEXT, PRIMARY KEY(`bannerId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `intro_screens` (`id` INTEGER NOT NULL, `name` TEXT, `seqNumber` INTEGER NOT NULL, `shortDesc` TEXT, `longDesc` TEXT, `imgLink` TEXT, `isActive` TEXT, `deleted` TEXT, `createdAt` TEXT, `updatedAt` TEXT, PRIMARY KEY(`id`))");
        // id uses AUTOINCREMENT, so SQLite never reuses an id, even after rows are deleted. No
        // constraint stops the same widget_id and subwidget_id pair from being stored several
        // times.
        db.execSQL("CREATE TABLE IF NOT EXISTS `fav_offers` (`widget_id` INTEGER NOT NULL, `subwidget_id` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `partner_wallets` (`id` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        // The surrogate _rowid is the key while id is an ordinary NOT NULL column, so several rows
        // may share the same id value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `all_partner_wallets` (`_rowid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `walletId` TEXT, `name` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `hamburger` (`id` INTEGER NOT NULL, `position` INTEGER NOT NULL, `name` TEXT, `subscript` TEXT, `tag` TEXT, `type` TEXT, `icon` TEXT, `channeltype` TEXT, `redirectto` TEXT, `moengageevent` TEXT, `eventattributes` TEXT, PRIMARY KEY(`id`))");
        // Room keeps its schema identity in this one-row table.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed key keeps exactly one row, so running createAllTables
        // again overwrites the stored hash instead of adding a row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f5dd86ec68defb7b94ca2d20fde6a452')");
      }

      // mDatabase must be assigned before internalInitInvalidationTracker runs, because the
      // tracker sets itself up on the database it is given. User callbacks run last and so see a
      // fully prepared database.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Only forwards the event to registered callbacks; the tables themselves are created in
      // createAllTables.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Compares each expected table layout with the one found in the database.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The map is sized for the table's nine columns. In each Column, the boolean marks NOT
        // NULL and the following integer is the column's position in the primary key, with 0
        // meaning it is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsWallets = new HashMap<String, TableInfo.Column>(9);
        _columnsWallets.put("walletId", new TableInfo.Column("walletId", "TEXT", true, 1, null, 1));
        _columnsWallets.put("walletName", new TableInfo.Column("walletName", "TEXT", false, 0, null, 1));
        _columnsWallets.put("totalBalance", new TableInfo.Column("totalBalance", "REAL", true, 0, null, 1));
        _columnsWallets.put("cashback", new TableInfo.Column("cashback", "REAL", true, 0, null, 1));
        _columnsWallets.put("isPricematch", new TableInfo.Column("isPricematch", "INTEGER", true, 0, null, 1));
        _columnsWallets.put("isLinked", new TableInfo.Column("isLinked", "INTEGER", true, 0, null, 1));
        _columnsWallets.put("walletType", new TableInfo.Column("walletType", "TEXT", false, 0, null, 1));
        _columnsWallets.put("walletPriority", new TableInfo.Column("walletPriority", "TEXT", false, 0, null, 1));
        _columnsWallets.put("isFrequentlyused", new TableInfo.Column("isFrequentlyused", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWallets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWallets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWallets = new TableInfo("wallets", _columnsWallets, _foreignKeysWallets, _indicesWallets);
        // TableInfo.read builds the layout that is actually on disk, so equals compares names,
        // types, nullability, key positions, foreign keys and indices against the expected
        // TableInfo.
        final TableInfo _existingWallets = TableInfo.read(db, "wallets");
        // Validation stops at the first table that differs, so the message names only that table
        // and its entity class. Tables later in the sequence are not checked in that pass.
        if (!_infoWallets.equals(_existingWallets)) {
          return new RoomOpenHelper.ValidationResult(false, "wallets(com.tornetro.futurepay.db.entity.WalletEntity).\n"
                  + " Expected:\n" + _infoWallets + "\n"
                  + " Found:\n" + _existingWallets);
        }
        final HashMap<String, TableInfo.Column> _columnsLoyaltyWallet = new HashMap<String, TableInfo.Column>(4);
        _columnsLoyaltyWallet.put("wallet_id", new TableInfo.Column("wallet_id", "TEXT", true, 1, null, 1));
        _columnsLoyaltyWallet.put("wallet_name", new TableInfo.Column("wallet_name", "TEXT", false, 0, null, 1));
        _columnsLoyaltyWallet.put("is_linked", new TableInfo.Column("is_linked", "INTEGER", true, 0, null, 1));
        _columnsLoyaltyWallet.put("card_no", new TableInfo.Column("card_no", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLoyaltyWallet = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLoyaltyWallet = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLoyaltyWallet = new TableInfo("loyalty_wallet", _columnsLoyaltyWallet, _foreignKeysLoyaltyWallet, _indicesLoyaltyWallet);
        final TableInfo _existingLoyaltyWallet = TableInfo.read(db, "loyalty_wallet");
        if (!_infoLoyaltyWallet.equals(_existingLoyaltyWallet)) {
          return new RoomOpenHelper.ValidationResult(false, "loyalty_wallet(com.tornetro.futurepay.db.entity.LoyaltyWalletEntity).\n"
                  + " Expected:\n" + _infoLoyaltyWallet + "\n"
                  + " Found:\n" + _existingLoyaltyWallet);
        }
        // Composite key: wallet_id is first and wallet_business second, matching the order in the
        // PRIMARY KEY clause of the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsWalletBusinesses = new HashMap<String, TableInfo.Column>(2);
        _columnsWalletBusinesses.put("wallet_id", new TableInfo.Column("wallet_id", "TEXT", true, 1, null, 1));
        // Position 2 marks this column as the second part of the composite key. Swapping the
        // positions here would fail validation against the CREATE statement.
        _columnsWalletBusinesses.put("wallet_business", new TableInfo.Column("wallet_business", "TEXT", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWalletBusinesses = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWalletBusinesses = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWalletBusinesses = new TableInfo("wallet_businesses", _columnsWalletBusinesses, _foreignKeysWalletBusinesses, _indicesWalletBusinesses);
        final TableInfo _existingWalletBusinesses = TableInfo.read(db, "wallet_businesses");
        if (!_infoWalletBusinesses.equals(_existingWalletBusinesses)) {
          return new RoomOpenHelper.ValidationResult(false, "wallet_businesses(com.tornetro.futurepay.db.entity.WalletBusinessEntity).\n"
                  + " Expected:\n" + _infoWalletBusinesses + "\n"
                  + " Found:\n" + _existingWalletBusinesses);
        }
        final HashMap<String, TableInfo.Column> _columnsBannerFormat = new HashMap<String, TableInfo.Column>(2);
        _columnsBannerFormat.put("format_id", new TableInfo.Column("format_id", "INTEGER", true, 1, null, 1));
        _columnsBannerFormat.put("format_name", new TableInfo.Column("format_name", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBannerFormat = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBannerFormat = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBannerFormat = new TableInfo("banner_format", _columnsBannerFormat, _foreignKeysBannerFormat, _indicesBannerFormat);
        final TableInfo _existingBannerFormat = TableInfo.read(db, "banner_format");
        if (!_infoBannerFormat.equals(_existingBannerFormat)) {
          return new RoomOpenHelper.ValidationResult(false, "banner_format(com.tornetro.futurepay.db.entity.BannerFormatEntity).\n"
                  + " Expected:\n" + _infoBannerFormat + "\n"
                  + " Found:\n" + _existingBannerFormat);
        }
        // The map holds 28 entries, one per column of banners. Adding a field to the entity means
        // adding it both here and in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsBanners = new HashMap<String, TableInfo.Column>(28);
        _columnsBanners.put("bannerId", new TableInfo.Column("bannerId", "INTEGER", true, 1, null, 1));
        _columnsBanners.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsBanners.put("seqNumber", new TableInfo.Column("seqNumber", "INTEGER", true, 0, null, 1));
        _columnsBanners.put("campaignId", new TableInfo.Column("campaignId", "TEXT", false, 0, null, 1));
        _columnsBanners.put("formatId", new TableInfo.Column("formatId", "INTEGER", true, 0, null, 1));
        _columnsBanners.put("homeLink", new TableInfo.Column("homeLink", "TEXT", false, 0, null, 1));
        _columnsBanners.put("offerLink", new TableInfo.Column("offerLink", "TEXT", false, 0, null, 1));
        _columnsBanners.put("htmlLink", new TableInfo.Column("htmlLink", "TEXT", false, 0, null, 1));
        _columnsBanners.put("shareImageLink", new TableInfo.Column("shareImageLink", "TEXT", false, 0, null, 1));
        _columnsBanners.put("shareLink", new TableInfo.Column("shareLink", "TEXT", false, 0, null, 1));
        _columnsBanners.put("isActive", new TableInfo.Column("isActive", "TEXT", false, 0, null, 1));
        _columnsBanners.put("deleted", new TableInfo.Column("deleted", "TEXT", false, 0, null, 1));
        _columnsBanners.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsBanners.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, 1));
        _columnsBanners.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsBanners.put("couponCode", new TableInfo.Column("couponCode", "TEXT", false, 0, null, 1));
        _columnsBanners.put("subtype", new TableInfo.Column("subtype", "TEXT", false, 0, null, 1));
        _columnsBanners.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsBanners.put("channelType", new TableInfo.Column("channelType", "TEXT", false, 0, null, 1));
        _columnsBanners.put("pwaLink", new TableInfo.Column("pwaLink", "TEXT", false, 0, null, 1));
        // The column is spelled heigntRatio here and in the CREATE statement. The two must stay
        // identical for the comparison to pass.
        _columnsBanners.put("heigntRatio", new TableInfo.Column("heigntRatio", "REAL", true, 0, null, 1));
        _columnsBanners.put("deeplink", new TableInfo.Column("deeplink", "TEXT", false, 0, null, 1));
        _columnsBanners.put("weblink", new TableInfo.Column("weblink", "TEXT", false, 0, null, 1));
        _columnsBanners.put("openCTA", new TableInfo.Column("openCTA", "TEXT", false, 0, null, 1));
        _columnsBanners.put("toolbarText", new TableInfo.Column("toolbarText", "TEXT", false, 0, null, 1));
        _columnsBanners.put("mediaType", new TableInfo.Column("mediaType", "TEXT", false, 0, null, 1));
        _columnsBanners.put("medialink", new TableInfo.Column("medialink", "TEXT", false, 0, null, 1));
        _columnsBanners.put("isExternal", new TableInfo.Column("isExternal", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBanners = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBanners = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBanners = new TableInfo("banners", _columnsBanners, _foreignKeysBanners, _indicesBanners);
        final TableInfo _existingBanners = TableInfo.read(db, "banners");
        if (!_infoBanners.equals(_existingBanners)) {
          return new RoomOpenHelper.ValidationResult(false, "banners(com.tornetro.futurepay.db.entity.BannerEntity).\n"
                  + " Expected:\n" + _infoBanners + "\n"
                  + " Found:\n" + _existingBanners);
        }
        final HashMap<String, TableInfo.Column> _columnsIntroScreens = new HashMap<String, TableInfo.Column>(10);
        _columnsIntroScreens.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsIntroScreens.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsIntroScreens.put("seqNumber", new TableInfo.Column("seqNumber", "INTEGER", true, 0, null, 1));
        _columnsIntroScreens.put("shortDesc", new TableInfo.Column("shortDesc", "TEXT", false, 0, null, 1));
        _columnsIntroScreens.put("longDesc", new TableInfo.Column("longDesc", "TEXT", false, 0, null, 1));
        _columnsIntroScreens.put("imgLink", new TableInfo.Column("imgLink", "TEXT", false, 0, null, 1));
        _columnsIntroScreens.put("isActive", new TableInfo.Column("isActive", "TEXT", false, 0, null, 1));
        _columnsIntroScreens.put("deleted", new TableInfo.Column("deleted", "TEXT", false, 0, null, 1));
        _columnsIntroScreens.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsIntroScreens.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIntroScreens = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIntroScreens = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIntroScreens = new TableInfo("intro_screens", _columnsIntroScreens, _foreignKeysIntroScreens, _indicesIntroScreens);
        final TableInfo _existingIntroScreens = TableInfo.read(db, "intro_screens");
        if (!_infoIntroScreens.equals(_existingIntroScreens)) {
          return new RoomOpenHelper.ValidationResult(false, "intro_screens(com.tornetro.futurepay.db.entity.IntroScreensEntity).\n"
                  + " Expected:\n" + _infoIntroScreens + "\n"
                  + " Found:\n" + _existingIntroScreens);
        }
        // The HashMap has no order, so id is matched by its primary-key position 1 even though it
        // is put last, just as it is declared last in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsFavOffers = new HashMap<String, TableInfo.Column>(3);
        _columnsFavOffers.put("widget_id", new TableInfo.Column("widget_id", "INTEGER", true, 0, null, 1));
        _columnsFavOffers.put("subwidget_id", new TableInfo.Column("subwidget_id", "INTEGER", true, 0, null, 1));
        _columnsFavOffers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavOffers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavOffers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavOffers = new TableInfo("fav_offers", _columnsFavOffers, _foreignKeysFavOffers, _indicesFavOffers);
        final TableInfo _existingFavOffers = TableInfo.read(db, "fav_offers");
        if (!_infoFavOffers.equals(_existingFavOffers)) {
          return new RoomOpenHelper.ValidationResult(false, "fav_offers(com.tornetro.futurepay.db.entity.FavOfferEntity).\n"
                  + " Expected:\n" + _infoFavOffers + "\n"
                  + " Found:\n" + _existingFavOffers);
        }
        final HashMap<String, TableInfo.Column> _columnsPartnerWallets = new HashMap<String, TableInfo.Column>(2);
        _columnsPartnerWallets.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPartnerWallets.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPartnerWallets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPartnerWallets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPartnerWallets = new TableInfo("partner_wallets", _columnsPartnerWallets, _foreignKeysPartnerWallets, _indicesPartnerWallets);
        final TableInfo _existingPartnerWallets = TableInfo.read(db, "partner_wallets");
        if (!_infoPartnerWallets.equals(_existingPartnerWallets)) {
          return new RoomOpenHelper.ValidationResult(false, "partner_wallets(com.tornetro.futurepay.db.entity.PartnerWalletsEntity).\n"
                  + " Expected:\n" + _infoPartnerWallets + "\n"
                  + " Found:\n" + _existingPartnerWallets);
        }
        final HashMap<String, TableInfo.Column> _columnsAllPartnerWallets = new HashMap<String, TableInfo.Column>(4);
        // _rowid is the key column at position 1. id is put with position 0, which agrees with it
        // being a plain column in the table definition.
        _columnsAllPartnerWallets.put("_rowid", new TableInfo.Column("_rowid", "INTEGER", true, 1, null, 1));
        _columnsAllPartnerWallets.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsAllPartnerWallets.put("walletId", new TableInfo.Column("walletId", "TEXT", false, 0, null, 1));
        _columnsAllPartnerWallets.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAllPartnerWallets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAllPartnerWallets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAllPartnerWallets = new TableInfo("all_partner_wallets", _columnsAllPartnerWallets, _foreignKeysAllPartnerWallets, _indicesAllPartnerWallets);
        final TableInfo _existingAllPartnerWallets = TableInfo.read(db, "all_partner_wallets");
        if (!_infoAllPartnerWallets.equals(_existingAllPartnerWallets)) {
          return new RoomOpenHelper.ValidationResult(false, "all_partner_wallets(com.tornetro.futurepay.db.entity.AllPartnerWalletsEntity).\n"
                  + " Expected:\n" + _infoAllPartnerWallets + "\n"
                  + " Found:\n" + _existingAllPartnerWallets);
        }
        final HashMap<String, TableInfo.Column> _columnsHamburger = new HashMap<String, TableInfo.Column>(11);
        _columnsHamburger.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsHamburger.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsHamburger.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsHamburger.put("subscript", new TableInfo.Column("subscript", "TEXT", false, 0, null, 1));
        _columnsHamburger.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, 1));
        _columnsHamburger.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsHamburger.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsHamburger.put("channeltype", new TableInfo.Column("channeltype", "TEXT", false, 0, null, 1));
        _columnsHamburger.put("redirectto", new TableInfo.Column("redirectto", "TEXT", false, 0, null, 1));
        _columnsHamburger.put("moengageevent", new TableInfo.Column("moengageevent", "TEXT", false, 0, null, 1));
        _columnsHamburger.put("eventattributes", new TableInfo.Column("eventattributes", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHamburger = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHamburger = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHamburger = new TableInfo("hamburger", _columnsHamburger, _foreignKeysHamburger, _indicesHamburger);
        final TableInfo _existingHamburger = TableInfo.read(db, "hamburger");
        if (!_infoHamburger.equals(_existingHamburger)) {
          return new RoomOpenHelper.ValidationResult(false, "hamburger(com.tornetro.futurepay.db.entity.HamburgerMenuEntity).\n"
                  + " Expected:\n" + _infoHamburger + "\n"
                  + " Found:\n" + _existingHamburger);
        }
        // Reached only when all ten tables have matched their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Runs before any registered migration executes.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Left empty: no work is done after migrations complete.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }
    }, "f5dd86ec68defb7b94ca2d20fde6a452", "789a2f47ac051c10ed3d7f6954c46813");
    // The helper configuration carries the context, the file name from the Room configuration, and
    // the RoomOpenHelper as the open and upgrade callback. A null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the configuration, so the builder decides which SQLite helper
    // implementation actually opens the file.
    final SupportSQLiteOpenHelper _db = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _db;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views are declared, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these ten names can be observed for changes. A new table that is not added to this list
    // will never trigger observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "wallets","loyalty_wallet","wallet_businesses","banner_format","banners","intro_screens","fav_offers","partner_wallets","all_partner_wallets","hamburger");
  }

  /**
   * Maps each DAO interface to the type converters its implementation reports. LoyaltyWalletDao is
   * included even though no field or getter in this class returns it.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LoyaltyWalletDao.class, LoyaltyWalletDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WalletDao.class, WalletDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WalletBusinessDao.class, WalletBusinessDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BannerFormatDao.class, BannerFormatDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BannerDao.class, BannerDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(HamburgerDao.class, HamburgerDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(IntroScreenDao.class, IntroScreenDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FavOfferDao.class, FavOfferDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PartnerWalletDao.class, PartnerWalletDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AllPartnerWalletDao.class, AllPartnerWalletDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Returns an empty set, which matches the empty list from getAutoMigrations.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Deletes every row from all ten tables while keeping the tables themselves.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database was configured to allow that.
    super.assertNotMainThread();
    // The writable database is fetched before the transaction starts, so the DELETEs and the later
    // WAL checkpoint and VACUUM all run on this same handle.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All ten DELETEs share one transaction, so either every table is emptied or, if a statement
      // throws, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `wallets`");
      _db.execSQL("DELETE FROM `loyalty_wallet`");
      _db.execSQL("DELETE FROM `wallet_businesses`");
      _db.execSQL("DELETE FROM `banner_format`");
      _db.execSQL("DELETE FROM `banners`");
      _db.execSQL("DELETE FROM `intro_screens`");
      _db.execSQL("DELETE FROM `fav_offers`");
      _db.execSQL("DELETE FROM `partner_wallets`");
      _db.execSQL("DELETE FROM `all_partner_wallets`");
      _db.execSQL("DELETE FROM `hamburger`");
      // If any DELETE throws, this line is skipped and endTransaction rolls the whole batch back.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction in finally so the database is never left inside an open transaction,
      // even after an exception.
      super.endTransaction();
      // Flush the WAL and reclaim space once no transaction is open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. When this call is nested in an outer
      // transaction, inTransaction is still true and the VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * The first read skips the lock once the cached field is set. After taking the lock the field is
   * checked again, so two threads racing on the first call still build only one WalletDaoImpl.
   */
  @Override
  public WalletDao getRecentTransactionDao() {
    if (walletDao != null) {
      return walletDao;
    } else {
      synchronized(this) {
        if(walletDao == null) {
          walletDao = new WalletDaoImpl(this);
        }
        return walletDao;
      }
    }
  }

  /**
   * Uses the same double-checked pattern to build and cache a WalletBusinessDaoImpl in
   * loyaltyWalletDao.
   */
  @Override
  public WalletBusinessDao getTransactionDao() {
    if (loyaltyWalletDao != null) {
      return loyaltyWalletDao;
    } else {
      synchronized(this) {
        if(loyaltyWalletDao == null) {
          loyaltyWalletDao = new WalletBusinessDaoImpl(this);
        }
        return loyaltyWalletDao;
      }
    }
  }

  /**
   * Returns the single BannerFormatDaoImpl for this database, building it on the first call and
   * re-reading the field under the lock.
   */
  @Override
  public BannerFormatDao getBannerFormatDao() {
    // Holds the BannerFormatDaoImpl. Built once under the same lock as the other DAOs.
    if (formatDao != null) {
      return formatDao;
    } else {
      synchronized(this) {
        if(formatDao == null) {
          formatDao = new BannerFormatDaoImpl(this);
        }
        return formatDao;
      }
    }
  }

  /**
   * Builds a BannerDaoImpl once and caches it in walletBusinessDao. Later calls return the cached
   * instance without locking.
   */
  @Override
  public BannerDao getPaymentDao() {
    if (walletBusinessDao != null) {
      return walletBusinessDao;
    } else {
      synchronized(this) {
        if(walletBusinessDao == null) {
          walletBusinessDao = new BannerDaoImpl(this);
        }
        return walletBusinessDao;
      }
    }
  }

  /**
   * Builds a HamburgerDaoImpl once and caches it in bannerFormatDao, using the same two-step null
   * check.
   */
  @Override
  public HamburgerDao getWalletDao() {
    if (bannerFormatDao != null) {
      return bannerFormatDao;
    } else {
      synchronized(this) {
        if(bannerFormatDao == null) {
          bannerFormatDao = new HamburgerDaoImpl(this);
        }
        return bannerFormatDao;
      }
    }
  }

  /**
   * Builds an IntroScreenDaoImpl once and caches it in bannerDao.
   */
  @Override
  public IntroScreenDao getCardDao() {
    if (bannerDao != null) {
      return bannerDao;
    } else {
      synchronized(this) {
        if(bannerDao == null) {
          bannerDao = new IntroScreenDaoImpl(this);
        }
        return bannerDao;
      }
    }
  }

  /**
   * Builds a FavOfferDaoImpl once and caches it in introScreenDao.
   */
  @Override
  public FavOfferDao getContactDao() {
    if (introScreenDao != null) {
      return introScreenDao;
    } else {
      synchronized(this) {
        if(introScreenDao == null) {
          introScreenDao = new FavOfferDaoImpl(this);
        }
        return introScreenDao;
      }
    }
  }

  /**
   * Builds a PartnerWalletDaoImpl once and caches it in favOfferDao.
   */
  @Override
  public PartnerWalletDao getNotificationDao() {
    if (favOfferDao != null) {
      return favOfferDao;
    } else {
      synchronized(this) {
        // The lock is this database object, shared by every getter, so the first construction of
        // one DAO briefly blocks the first construction of any other.
        if(favOfferDao == null) {
          favOfferDao = new PartnerWalletDaoImpl(this);
        }
        return favOfferDao;
      }
    }
  }

  /**
   * Builds an AllPartnerWalletDaoImpl once and caches it in partnerWalletDao. Every later call
   * returns that same object.
   */
  @Override
  public AllPartnerWalletDao getSettingsDao() {
    if (partnerWalletDao != null) {
      return partnerWalletDao;
    } else {
      synchronized(this) {
        if(partnerWalletDao == null) {
          partnerWalletDao = new AllPartnerWalletDaoImpl(this);
        }
        return partnerWalletDao;
      }
    }
  }
}
