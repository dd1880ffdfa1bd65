/*
 * Maps the banners table to BannerEntity objects on a Room database. The constructor prepares an
 * upsert covering all 28 columns and a reusable DELETE statement against the same database handle.
 * getAll runs a one-shot SELECT and converts each cursor row field by field. It closes the cursor
 * and releases the query in a finally block. Columns are found by explicit name lookups, so a
 * renamed column fails at lookup time instead of silently shifting values. getAll blocks the
 * calling thread and asserts that it is not inside a suspending transaction.
 */
package com.tornetro.futurepay.db.dao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.tornetro.futurepay.db.entity.BannerEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BannerDaoImpl implements BannerDao {
  // Single database handle used by the adapter, the shared statement and getAll.
  private final RoomDatabase __db;

  // Upsert adapter whose bind order is tied, position by position, to its column list.
  private final androidx.room.EntityInsertionAdapter<BannerEntity> __insertionAdapterOfBannerEntity;

  // Reusable compiled DELETE that empties the banners table; every acquire must be paired with a
  // release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds both statement helpers once; each compiles its SQL when a statement is first acquired
  // from it.
  public BannerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBannerEntity = new androidx.room.EntityInsertionAdapter<BannerEntity>(__db) {
      @Override
      public String createQuery() {
        // bankId gets no nullif, so the banner id is always stored exactly as given. If bannerId
        // is the table's key, OR REPLACE turns a second insert with the same id into an overwrite.
        // For example, inserting id 12 twice leaves one row holding the second set of values.
        return "INSERT OR REPLACE INTO `banners` (`bannerId`,`name`,`seqNumber`,`campaignId`,`formatId`,`homeLink`,`offerLink`,`htmlLink`,`shareImageLink`,`shareLink`,`isActive`,`deleted`,`createdAt`,`updatedAt`,`tags`,`couponCode`,`subtype`,`type`,`channelType`,`pwaLink`,`heigntRatio`,`deeplink`,`weblink`,`openCTA`,`toolbarText`,`mediaType`,`medialink`,`isExternal`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BannerEntity value) {
        // Bind indexes 1 to 28 match the column list one to one. Adding a column means shifting
        // every later index, or values land in the wrong columns.
        stmt.bindLong(1, value.getId());
        // Each nullable string is checked first because bindString rejects null; a null value is
        // stored as SQL NULL.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // seqNumber and formatId are primitive ints, so they are bound directly with no null
        // branch.
        stmt.bindLong(3, value.getSeqNumber());
        if (value.getCampaignId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCampaignId());
        }
        stmt.bindLong(5, value.getFormatId());
        if (value.getHomeLink() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getHomeLink());
        }
        if (value.getOfferLink() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOfferLink());
        }
        if (value.getHtmlLink() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getHtmlLink());
        }
        if (value.getShareImageLink() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getShareImageLink());
        }
        if (value.getShareLink() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getShareLink());
        }
        // isActive and deleted are bound as strings, so the table holds these flags as text
        // exactly as the entity supplies them.
        if (value.getIsActive() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getIsActive());
        }
        if (value.getDeleted() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDeleted());
        }
        // Timestamps are also kept as the entity's strings. No date conversion happens here, which
        // matches getRequiredConverters returning an empty list.
        if (value.getCreatedAt() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUpdatedAt());
        }
        if (value.getTags() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTags());
        }
        if (value.getCouponCode() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCouponCode());
        }
        if (value.getSubtype() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSubtype());
        }
        if (value.getType() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getType());
        }
        if (value.getChannelType() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getChannelType());
        }
        if (value.getPwaLink() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getPwaLink());
        }
        // The aspect ratio goes into the heigntRatio column through bindDouble, and getAll reads
        // it back with getFloat.
        stmt.bindDouble(21, value.getAspectRatio());
        if (value.getDeepLink() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getDeepLink());
        }
        if (value.getWebLink() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getWebLink());
        }
        if (value.getCta() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCta());
        }
        if (value.getToolbarText() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getToolbarText());
        }
        if (value.getMediaType() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getMediaType());
        }
        if (value.getMediaLink() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getMediaLink());
        }
        // The external flag is a nullable string like the other flags, bound to isExternal in the
        // last of the 28 positions.
        if (value.getExternal() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getExternal());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from banners";
        return _query;
      }
    };
  }

  // Empty because every banner column maps to a String, int or float without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<BannerEntity> getAll() {
    // With SELECT *, column positions come from the table definition, which is why each index is
    // looked up by name below instead of being assumed.
    final String _sql = "SELECT * FROM banners";
    // The pooled query takes zero bind arguments and goes back to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory first, and the null signal means the query cannot
    // be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the named column is missing, so a schema that drops or renames a
      // column fails here before any row is read. Several properties differ from their column
      // names: id comes from bannerId, aspect ratio from heigntRatio, cta from openCTA, and
      // external from isExternal.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSeqNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "seqNumber");
      final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
      final int _cursorIndexOfFormatId = CursorUtil.getColumnIndexOrThrow(_cursor, "formatId");
      final int _cursorIndexOfHomeLink = CursorUtil.getColumnIndexOrThrow(_cursor, "homeLink");
      final int _cursorIndexOfOfferLink = CursorUtil.getColumnIndexOrThrow(_cursor, "offerLink");
      final int _cursorIndexOfHtmlLink = CursorUtil.getColumnIndexOrThrow(_cursor, "htmlLink");
      final int _cursorIndexOfShareImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareImageLink");
      final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfCouponCode = CursorUtil.getColumnIndexOrThrow(_cursor, "couponCode");
      final int _cursorIndexOfSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "subtype");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channelType");
      final int _cursorIndexOfPwaLink = CursorUtil.getColumnIndexOrThrow(_cursor, "pwaLink");
      final int _cursorIndexOfAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "heigntRatio");
      final int _cursorIndexOfDeepLink = CursorUtil.getColumnIndexOrThrow(_cursor, "deeplink");
      final int _cursorIndexOfWebLink = CursorUtil.getColumnIndexOrThrow(_cursor, "weblink");
      final int _cursorIndexOfCta = CursorUtil.getColumnIndexOrThrow(_cursor, "openCTA");
      final int _cursorIndexOfToolbarText = CursorUtil.getColumnIndexOrThrow(_cursor, "toolbarText");
      final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
      final int _cursorIndexOfMediaLink = CursorUtil.getColumnIndexOrThrow(_cursor, "medialink");
      final int _cursorIndexOfExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "isExternal");
      // The list is presized to the cursor's row count. An empty table gives an empty list, not
      // null.
      final List<BannerEntity> _result = new ArrayList<BannerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Primitive int fields are read without a null check. String fields, by contrast, become
        // Java null when their column is NULL.
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpSeqNumber;
        _tmpSeqNumber = _cursor.getInt(_cursorIndexOfSeqNumber);
        final String _tmpCampaignId;
        if (_cursor.isNull(_cursorIndexOfCampaignId)) {
          _tmpCampaignId = null;
        } else {
          _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
        }
        final int _tmpFormatId;
        _tmpFormatId = _cursor.getInt(_cursorIndexOfFormatId);
        final String _tmpHomeLink;
        if (_cursor.isNull(_cursorIndexOfHomeLink)) {
          _tmpHomeLink = null;
        } else {
          _tmpHomeLink = _cursor.getString(_cursorIndexOfHomeLink);
        }
        final String _tmpOfferLink;
        if (_cursor.isNull(_cursorIndexOfOfferLink)) {
          _tmpOfferLink = null;
        } else {
          _tmpOfferLink = _cursor.getString(_cursorIndexOfOfferLink);
        }
        final String _tmpHtmlLink;
        if (_cursor.isNull(_cursorIndexOfHtmlLink)) {
          _tmpHtmlLink = null;
        } else {
          _tmpHtmlLink = _cursor.getString(_cursorIndexOfHtmlLink);
        }
        final String _tmpShareImageLink;
        if (_cursor.isNull(_cursorIndexOfShareImageLink)) {
          _tmpShareImageLink = null;
        } else {
          _tmpShareImageLink = _cursor.getString(_cursorIndexOfShareImageLink);
        }
        final String _tmpShareLink;
        if (_cursor.isNull(_cursorIndexOfShareLink)) {
          _tmpShareLink = null;
        } else {
          _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
        }
        final String _tmpIsActive;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmpIsActive = null;
        } else {
          _tmpIsActive = _cursor.getString(_cursorIndexOfIsActive);
        }
        final String _tmpDeleted;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmpDeleted = null;
        } else {
          _tmpDeleted = _cursor.getString(_cursorIndexOfDeleted);
        }
        final String _tmpCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        final String _tmpUpdatedAt;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmpUpdatedAt = null;
        } else {
          _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        }
        final String _tmpTags;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTags = null;
        } else {
          _tmpTags = _cursor.getString(_cursorIndexOfTags);
        }
        final String _tmpCouponCode;
        if (_cursor.isNull(_cursorIndexOfCouponCode)) {
          _tmpCouponCode = null;
        } else {
          _tmpCouponCode = _cursor.getString(_cursorIndexOfCouponCode);
        }
        final String _tmpSubtype;
        if (_cursor.isNull(_cursorIndexOfSubtype)) {
          _tmpSubtype = null;
        } else {
          _tmpSubtype = _cursor.getString(_cursorIndexOfSubtype);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpChannelType;
        if (_cursor.isNull(_cursorIndexOfChannelType)) {
          _tmpChannelType = null;
        } else {
          _tmpChannelType = _cursor.getString(_cursorIndexOfChannelType);
        }
        final String _tmpPwaLink;
        if (_cursor.isNull(_cursorIndexOfPwaLink)) {
          _tmpPwaLink = null;
        } else {
          _tmpPwaLink = _cursor.getString(_cursorIndexOfPwaLink);
        }
        // The ratio is read as a float with no null check.
        final float _tmpAspectRatio;
        _tmpAspectRatio = _cursor.getFloat(_cursorIndexOfAspectRatio);
        final String _tmpDeepLink;
        if (_cursor.isNull(_cursorIndexOfDeepLink)) {
          _tmpDeepLink = null;
        } else {
          _tmpDeepLink = _cursor.getString(_cursorIndexOfDeepLink);
        }
        final String _tmpWebLink;
        if (_cursor.isNull(_cursorIndexOfWebLink)) {
          _tmpWebLink = null;
        } else {
          _tmpWebLink = _cursor.getString(_cursorIndexOfWebLink);
        }
        final String _tmpCta;
        if (_cursor.isNull(_cursorIndexOfCta)) {
          _tmpCta = null;
        } else {
          _tmpCta = _cursor.getString(_cursorIndexOfCta);
        }
        final String _tmpToolbarText;
        if (_cursor.isNull(_cursorIndexOfToolbarText)) {
          _tmpToolbarText = null;
        } else {
          _tmpToolbarText = _cursor.getString(_cursorIndexOfToolbarText);
        }
        final String _tmpMediaType;
        if (_cursor.isNull(_cursorIndexOfMediaType)) {
          _tmpMediaType = null;
        } else {
          _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
        }
        final String _tmpMediaLink;
        if (_cursor.isNull(_cursorIndexOfMediaLink)) {
          _tmpMediaLink = null;
        } else {
          _tmpMediaLink = _cursor.getString(_cursorIndexOfMediaLink);
        }
        final String _tmpExternal;
        if (_cursor.isNull(_cursorIndexOfExternal)) {
          _tmpExternal = null;
        } else {
          _tmpExternal = _cursor.getString(_cursorIndexOfExternal);
        }
        // The constructor takes all 28 values by position, in the same order as the INSERT column
        // list. Swapping two neighbouring String arguments would still compile but would mix up
        // fields.
        final BannerEntity _item;
        _item = new BannerEntity(_tmpId,_tmpName,_tmpSeqNumber,_tmpCampaignId,_tmpFormatId,_tmpHomeLink,_tmpOfferLink,_tmpHtmlLink,_tmpShareImageLink,_tmpShareLink,_tmpIsActive,_tmpDeleted,_tmpCreatedAt,_tmpUpdatedAt,_tmpTags,_tmpCouponCode,_tmpSubtype,_tmpType,_tmpChannelType,_tmpPwaLink,_tmpAspectRatio,_tmpDeepLink,_tmpWebLink,_tmpCta,_tmpToolbarText,_tmpMediaType,_tmpMediaLink,_tmpExternal);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing both sit in finally, so they run even when a lookup or read throws.
      _cursor.close();
      _statement.release();
    }
  }
}
