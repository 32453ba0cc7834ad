package app.worktag;

/**
 * A row of the WorkTag table: a tag of one work spec.
 */
public class WorkTag {
  /** The tag. */
  public final String a;

  /** The id of the work spec it belongs to. */
  public final String b;

  public WorkTag(String tag, String workSpecId) {
    this.a = tag;
    this.b = workSpecId;
  }
}
