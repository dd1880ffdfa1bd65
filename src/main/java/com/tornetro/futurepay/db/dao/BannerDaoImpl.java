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

/**
 * Maps the 28 columns of the banners table to and from BannerEntity; the SQL column names, bind
 * positions and constructor argument order must all change together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BannerDaoImpl implements BannerDao {
  private final RoomDatabase __db;

  private final androidx.room.EntityInsertionAdapter<BannerEntity> __insertionAdapterOfBannerEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BannerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBannerEntity = new androidx.room.EntityInsertionAdapter<BannerEntity>(__db) {
      @Override
      public String a() {
        // bannerId is bound as given, with no nullif, so an id of 0 is stored as 0; a row with the
        // same key is replaced.
        return "INSERT OR REPLACE INTO `banners` (`bannerId`,`name`,`seqNumber`,`campaignId`,`formatId`,`homeLink`,`offerLink`,`htmlLink`,`shareImageLink`,`shareLink`,`isActive`,`deleted`,`createdAt`,`updatedAt`,`tags`,`couponCode`,`subtype`,`type`,`channelType`,`pwaLink`,`heigntRatio`,`deeplink`,`weblink`,`openCTA`,`toolbarText`,`mediaType`,`medialink`,`isExternal`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void a(SupportSQLiteStatement stmt, BannerEntity value) {
        // Positions follow the column list: id 1, seqNumber 3, formatId 5 and the ratio 21 are
        // bound as numbers without a null check; every other position binds NULL when its getter
        // returns null.
        stmt.a(1, value.getId());
        if (value.getName() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getName());
        }
        stmt.a(3, value.getSeqNumber());
        if (value.getCampaignId() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getCampaignId());
        }
        stmt.a(5, value.getFormatId());
        if (value.getHomeLink() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getHomeLink());
        }
        if (value.getOfferLink() == null) {
          stmt.a(7);
        } else {
          stmt.a(7, value.getOfferLink());
        }
        if (value.getHtmlLink() == null) {
          stmt.a(8);
        } else {
          stmt.a(8, value.getHtmlLink());
        }
        if (value.getShareImageLink() == null) {
          stmt.a(9);
        } else {
          stmt.a(9, value.getShareImageLink());
        }
        if (value.getShareLink() == null) {
          stmt.a(10);
        } else {
          stmt.a(10, value.getShareLink());
        }
        // isActive and deleted are held as strings, not booleans, both here and when read back.
        if (value.getIsActive() == null) {
          stmt.a(11);
        } else {
          stmt.a(11, value.getIsActive());
        }
        if (value.getDeleted() == null) {
          stmt.a(12);
        } else {
          stmt.a(12, value.getDeleted());
        }
        if (value.getCreatedAt() == null) {
          stmt.a(13);
        } else {
          stmt.a(13, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.a(14);
        } else {
          stmt.a(14, value.getUpdatedAt());
        }
        if (value.getTags() == null) {
          stmt.a(15);
        } else {
          stmt.a(15, value.getTags());
        }
        if (value.getCouponCode() == null) {
          stmt.a(16);
        } else {
          stmt.a(16, value.getCouponCode());
        }
        if (value.getSubtype() == null) {
          stmt.a(17);
        } else {
          stmt.a(17, value.getSubtype());
        }
        if (value.getType() == null) {
          stmt.a(18);
        } else {
          stmt.a(18, value.getType());
        }
        if (value.getChannelType() == null) {
          stmt.a(19);
        } else {
          stmt.a(19, value.getChannelType());
        }
        if (value.getPwaLink() == null) {
          stmt.a(20);
        } else {
          stmt.a(20, value.getPwaLink());
        }
        // Column 21 is named heigntRatio in the table but is filled from getAspectRatio(); a
        // rename has to keep both sides in step.
        stmt.a(21, value.getAspectRatio());
        if (value.getDeepLink() == null) {
          stmt.a(22);
        } else {
          stmt.a(22, value.getDeepLink());
        }
        if (value.getWebLink() == null) {
          stmt.a(23);
        } else {
          stmt.a(23, value.getWebLink());
        }
        // openCTA is filled from getCta(), and column 28, isExternal, from getExternal(); the SQL
        // and getter names differ.
        if (value.getCta() == null) {
          stmt.a(24);
        } else {
          stmt.a(24, value.getCta());
        }
        if (value.getToolbarText() == null) {
          stmt.a(25);
        } else {
          stmt.a(25, value.getToolbarText());
        }
        if (value.getMediaType() == null) {
          stmt.a(26);
        } else {
          stmt.a(26, value.getMediaType());
        }
        if (value.getMediaLink() == null) {
          stmt.a(27);
        } else {
          stmt.a(27, value.getMediaLink());
        }
        if (value.getExternal() == null) {
          stmt.a(28);
        } else {
          stmt.a(28, value.getExternal());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new aa(__db) {
      @Override
      public String a() {
        final String _query = "DELETE from banners";
        return _query;
      }
    };
  }

  // No converters are needed, because every banner column is a plain number or string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<BannerEntity> getAll() {
    // No ORDER BY, so banners come back in no guaranteed order; sort on seqNumber if order
    // matters.
    final String _sql = "SELECT * FROM banners";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(_sql, 0);
    __db.i();
    final Cursor _cursor = DBUtil.a(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.b(_cursor, "bannerId");
      final int _cursorIndexOfName = CursorUtil.b(_cursor, "name");
      final int _cursorIndexOfSeqNumber = CursorUtil.b(_cursor, "seqNumber");
      final int _cursorIndexOfCampaignId = CursorUtil.b(_cursor, "campaignId");
      final int _cursorIndexOfFormatId = CursorUtil.b(_cursor, "formatId");
      final int _cursorIndexOfHomeLink = CursorUtil.b(_cursor, "homeLink");
      final int _cursorIndexOfOfferLink = CursorUtil.b(_cursor, "offerLink");
      final int _cursorIndexOfHtmlLink = CursorUtil.b(_cursor, "htmlLink");
      final int _cursorIndexOfShareImageLink = CursorUtil.b(_cursor, "shareImageLink");
      final int _cursorIndexOfShareLink = CursorUtil.b(_cursor, "shareLink");
      final int _cursorIndexOfIsActive = CursorUtil.b(_cursor, "isActive");
      final int _cursorIndexOfDeleted = CursorUtil.b(_cursor, "deleted");
      final int _cursorIndexOfCreatedAt = CursorUtil.b(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.b(_cursor, "updatedAt");
      final int _cursorIndexOfTags = CursorUtil.b(_cursor, "tags");
      final int _cursorIndexOfCouponCode = CursorUtil.b(_cursor, "couponCode");
      final int _cursorIndexOfSubtype = CursorUtil.b(_cursor, "subtype");
      final int _cursorIndexOfType = CursorUtil.b(_cursor, "type");
      final int _cursorIndexOfChannelType = CursorUtil.b(_cursor, "channelType");
      final int _cursorIndexOfPwaLink = CursorUtil.b(_cursor, "pwaLink");
      // The lookup uses the table spelling heigntRatio and deeplink, medialink in lower case;
      // these strings must match the column names exactly.
      final int _cursorIndexOfAspectRatio = CursorUtil.b(_cursor, "heigntRatio");
      final int _cursorIndexOfDeepLink = CursorUtil.b(_cursor, "deeplink");
      final int _cursorIndexOfWebLink = CursorUtil.b(_cursor, "weblink");
      final int _cursorIndexOfCta = CursorUtil.b(_cursor, "openCTA");
      final int _cursorIndexOfToolbarText = CursorUtil.b(_cursor, "toolbarText");
      final int _cursorIndexOfMediaType = CursorUtil.b(_cursor, "mediaType");
      final int _cursorIndexOfMediaLink = CursorUtil.b(_cursor, "medialink");
      final int _cursorIndexOfExternal = CursorUtil.b(_cursor, "isExternal");
      // The index variables are computed once per query and reused for every row.
      final List<BannerEntity> _result = new ArrayList<BannerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final int _tmpId;
        // id, seqNumber and formatId are read as plain ints with no null check.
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
        final float _tmpAspectRatio;
        // The ratio is read as a float with no null check, unlike the string columns around it.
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
        final BannerEntity _item;
        // Arguments follow the BannerEntity constructor order; two string fields swapped here
        // would still compile but fill the wrong properties.
        _item = new BannerEntity(_tmpId,_tmpName,_tmpSeqNumber,_tmpCampaignId,_tmpFormatId,_tmpHomeLink,_tmpOfferLink,_tmpHtmlLink,_tmpShareImageLink,_tmpShareLink,_tmpIsActive,_tmpDeleted,_tmpCreatedAt,_tmpUpdatedAt,_tmpTags,_tmpCouponCode,_tmpSubtype,_tmpType,_tmpChannelType,_tmpPwaLink,_tmpAspectRatio,_tmpDeepLink,_tmpWebLink,_tmpCta,_tmpToolbarText,_tmpMediaType,_tmpMediaLink,_tmpExternal);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first, then the statement is released, on both normal return and
      // exception.
      _cursor.close();
      _statement.a();
    }
  }
}
