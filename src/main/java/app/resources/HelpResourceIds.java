/*
 * Holds four int constants whose literal values javac copies into every class that reads them.
 */
package app.resources;

public final class HelpResourceIds {
    public static final int changelog = 2131755008;
    public static final int changelogtemplate = 2131755009;
    public static final int help = 2131755010;
    public static final int html_report = 2131755012;
}
