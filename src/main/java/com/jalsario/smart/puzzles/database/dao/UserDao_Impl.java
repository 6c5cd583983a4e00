/*
 * Implements UserDao over Room so that a User can be written to and read from the `User` table.
 * The constructor builds two statement adapters against the shared RoomDatabase. Each adapter
 * binds a User's eight fields to positional parameters. insert and updateUser run those adapters
 * inside a transaction. getUser runs a one-row query and copies each column back through the
 * User's setters. Booleans are stored as 0/1 integers, and the unlocked-game list and pack map are
 * stored as strings from AppTypeConverter, with a null string stored as SQL NULL.
 */
package com.jalsario.smart.puzzles.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalsario.smart.puzzles.database.AppTypeConverter;
import com.jalsario.smart.puzzles.database.model.User;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // The nullif(?, 0) wrapper stores a uid of 0 as NULL rather than 0. OR ABORT makes a
        // constraint conflict, such as a repeated uid, fail the statement with an exception.
        return "INSERT OR ABORT INTO `User` (`uid`,`vip`,`ads_removed`,`hints`,`gems`,`points`,`unlockedGames`,`unlockedPacks`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Bind indexes must follow the column order in createQuery: 1 is uid, 2 vip, 3
        // ads_removed, through 8 unlockedPacks.
        stmt.bindLong(1, value.getUid());
        final int _tmp;
        // Booleans are written as 1 or 0, and getUser turns them back with != 0.
        _tmp = value.isVip() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAdsRemoved() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        stmt.bindLong(4, value.getHints());
        stmt.bindLong(5, value.getGems());
        stmt.bindLong(6, value.getPoints());
        final String _tmp_2 = AppTypeConverter.integerListToString(value.getUnlockedGameIds());
        // A null converter result is bound as SQL NULL instead of being passed to bindString.
        // getUser then hands the converter null again when it reads the row.
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3 = AppTypeConverter.integerMapToString(value.getUnlockedPacks());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1–8 overwrite every column, including uid. Parameter 9 selects the row, so
        // the row whose uid equals the User's uid is rewritten, and nothing changes if no row has
        // that uid.
        return "UPDATE OR ABORT `User` SET `uid` = ?,`vip` = ?,`ads_removed` = ?,`hints` = ?,`gems` = ?,`points` = ?,`unlockedGames` = ?,`unlockedPacks` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getUid());
        final int _tmp;
        _tmp = value.isVip() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAdsRemoved() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        stmt.bindLong(4, value.getHints());
        stmt.bindLong(5, value.getGems());
        stmt.bindLong(6, value.getPoints());
        final String _tmp_2 = AppTypeConverter.integerListToString(value.getUnlockedGameIds());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3 = AppTypeConverter.integerMapToString(value.getUnlockedPacks());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        // The key is bound from the same getUid() as parameter 1, so this statement never moves a
        // row to a different uid.
        stmt.bindLong(9, value.getUid());
      }
    };
  }

  @Override
  public void insert(final User user) {
    // Room throws here if the call runs inside a suspending transaction, before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      // The transaction commits only when this line is reached. If the insert throws,
      // endTransaction in finally ends it without committing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUser(final User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this single User, and the affected-row count it returns is not
      // used.
      __updateAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public User getUser() {
    // LIMIT 1 with no ORDER BY returns one arbitrary row if there are several, and no row if the
    // table is empty.
    final String _sql = "SELECT * FROM user LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up before any row is read, so a missing column throws even on
      // an empty table.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
      final int _cursorIndexOfAdsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "ads_removed");
      final int _cursorIndexOfHints = CursorUtil.getColumnIndexOrThrow(_cursor, "hints");
      final int _cursorIndexOfGems = CursorUtil.getColumnIndexOrThrow(_cursor, "gems");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfUnlockedGameIds = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockedGames");
      final int _cursorIndexOfUnlockedPacks = CursorUtil.getColumnIndexOrThrow(_cursor, "unlockedPacks");
      final User _result;
      // With no row, the method returns null instead of a User.
      if (_cursor.moveToFirst()) {
        _result = new User();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final boolean _tmpVip;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfVip);
        _tmpVip = _tmp != 0;
        _result.setVip(_tmpVip);
        final boolean _tmpAdsRemoved;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAdsRemoved);
        _tmpAdsRemoved = _tmp_1 != 0;
        _result.setAdsRemoved(_tmpAdsRemoved);
        final int _tmpHints;
        _tmpHints = _cursor.getInt(_cursorIndexOfHints);
        _result.setHints(_tmpHints);
        final int _tmpGems;
        _tmpGems = _cursor.getInt(_cursorIndexOfGems);
        _result.setGems(_tmpGems);
        final int _tmpPoints;
        _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        _result.setPoints(_tmpPoints);
        final List<Integer> _tmpUnlockedGameIds;
        final String _tmp_2;
        // A NULL column is passed to the converter as a null string, not as an empty one.
        if (_cursor.isNull(_cursorIndexOfUnlockedGameIds)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfUnlockedGameIds);
        }
        _tmpUnlockedGameIds = AppTypeConverter.stringToIntegerList(_tmp_2);
        _result.setUnlockedGameIds(_tmpUnlockedGameIds);
        final Map<Integer, Integer> _tmpUnlockedPacks;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfUnlockedPacks)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfUnlockedPacks);
        }
        _tmpUnlockedPacks = AppTypeConverter.stringToIntegerMap(_tmp_3);
        _result.setUnlockedPacks(_tmpUnlockedPacks);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  // AppTypeConverter is only called through static methods here, so no converter instances have to
  // be supplied.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
