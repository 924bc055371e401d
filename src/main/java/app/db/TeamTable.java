/*
 * Names the team table and its six columns; TeamDBUtil reads and writes all six, _id included, and
 * keeps maxMembers in online_count.
 */
package app.db;

public final class TeamTable {
	public static final String tableName = "team";
	public static final String idColumn = "_id";
	public static final String teamNameColumn = "team_name";
	public static final String totalCountColumn = "total_count";
	public static final String onlineCountColumn = "online_count";
	public static final String displayNameColumn = "display_name";
	public static final String alphaNumericColumn = "alpha_numeric";
}
