/*
 * Integer constants that name layout resources by id, so code can pass these ids wherever a layout
 * resource id is expected.
 */
package app.resources2;

public final class LayoutResourceIds {
	public static final int custom_progress_bar = 2131492947;
	public static final int notification_action = 2131493064;
	public static final int notification_action_tombstone = 2131493065;
	public static final int notification_template_custom_big = 2131493072;
	public static final int notification_template_icon_group = 2131493073;
	public static final int notification_template_part_chronometer = 2131493077;
	public static final int notification_template_part_time = 2131493078;
}
