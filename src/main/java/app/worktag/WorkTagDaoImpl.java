package app.worktag;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the WorkTag table. Inserts use INSERT OR IGNORE, so a row that breaks a table constraint
 * is skipped instead of raising an error.
 */
public final class WorkTagDaoImpl implements WorkTagDao {
  public final e1.i_2 __db;

  public final e1.b_2<WorkTag> __insertionAdapterOfWorkTag;

  public WorkTagDaoImpl(e1.i_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkTag = new e1.b_2<WorkTag>(__db) {
      @Override
      public String b() {
        return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
      }

      @Override
      public void d(i1.f_2 stmt, WorkTag value) {
        // Null fields are bound as SQL NULL rather than as strings.
        if (value.a == null) {
          stmt.a.bindNull(1);
        } else {
          stmt.a.bindString(1, value.a);
        }
        if (value.b == null) {
          stmt.a.bindNull(2);
        } else {
          stmt.a.bindString(2, value.b);
        }
      }
    };
  }

  @Override
  public List<String> a(String workSpecId) {
    // DISTINCT folds repeated tags into one entry. A null id binds NULL, and "=" never matches
    // NULL, so the result is then an empty list.
    final String _sql = "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?";
    final e1.k_2 _statement = e1.k_2.p(_sql, 1);
    int _argIndex = 1;
    if (workSpecId == null) {
      _statement.s(_argIndex);
    } else {
      _statement.t(_argIndex, workSpecId);
    }
    __db.b();
    final Cursor _cursor = g1.b_2.a(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.u();
    }
  }
}
