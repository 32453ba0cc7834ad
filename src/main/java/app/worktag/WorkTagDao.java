/*
 * Read-only: a single lookup from a work spec id to its tags.
 */
package app.worktag;

import java.util.List;

public interface WorkTagDao {
  /** The distinct tags of the work spec with this id. */
  List<String> getTagsForWorkSpecId(String workSpecId);
}
