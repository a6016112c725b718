/*
 * Static initializer calls getBuildInfo for this class, then copies revision number and timestamp.
 */
package daldario.mobile;

public class BuildInfo2
{
	public static String revisionNumber;
	public static String timeStamp;

	static
	{
		BuildInfo2MobLib.getBuildInfo(BuildInfo2.class, false);
		revisionNumber = BuildInfo2MobLib.revisionNumber;
		timeStamp = BuildInfo2MobLib.timeStamp;
	}
}
