/*
 * Immutable pair of strings, both fixed in the constructor.
 */
package app.worktag;

/**
 * A row of the WorkTag table: a tag of one work spec.
 */
public class WorkTag {
  /** The tag. */
  public final String tag;

  /** The id of the work spec it belongs to. */
  public final String workSpecId;

  public WorkTag(String tag, String workSpecId) {
    this.tag = tag;
    this.workSpecId = workSpecId;
  }
}
