/*
 * Decides whether a numeric feature id is on for the running app by matching the app name stored
 * in UserPreferences against a fixed list of names for each id. The constructor fetches the
 * preferences singleton once. isFeatureEnabled then re-reads the name for every comparison, so a
 * later setAppName takes effect on the next call. Comparisons are exact and case-sensitive, and
 * the default empty name matches no list. An id with no case shows a short toast and reports
 * false.
 */
package com.bralalia.android.library.ttc.utils;

import android.content.Context;
import android.widget.Toast;

public class FeatureGate
{
	/**
	 * Used only to show the toast for undefined feature ids.
	 */
	private Context context;
	/**
	 * Package-private handle to the preferences singleton; it holds no copy of the name, so each
	 * lookup reads the value currently stored.
	 */
	UserPreferences preferences;

	/**
	 * Needs a Context both to reach shared preferences and to show toasts.
	 */
	public FeatureGate(Context context)
	{
		this.context = context;
		// The singleton is built with this context only if no earlier caller has built it.
		preferences = UserPreferences.getInstance(context);
	}

	// availability of a feature depends on the configured app name
	public boolean isFeatureEnabled(int featureId)
	{
		// Ids 2001, 2010, 2011 and 2012 are on unconditionally, and every other id with a case
		// depends on the app name, so with no name stored only those four return true.
		switch (featureId)
		{
			case 2001:
				return true;

			case 2002:
				return preferences.getAppName().equals("beIN SPORTS") || preferences.getAppName().equals("Hathway")
						|| preferences.getAppName().equals("DEN");

			// Ids 2003, 2004 and 2009 test the same two names, so editing one of these lists
			// without the others makes them disagree.
			case 2003:
				return preferences.getAppName().equals("JUST LOCAL") || preferences.getAppName().equals("Bean n Beyond");

			case 2004:
				return preferences.getAppName().equals("JUST LOCAL") || preferences.getAppName().equals("Bean n Beyond");

			case 2009:
				return preferences.getAppName().equals("JUST LOCAL") || preferences.getAppName().equals("Bean n Beyond");

			case 2010:
			case 2011:
			case 2012:
				return true;

			// Ids 2014, 2016 and 2021 share one name list, while 2015 and 2019 use that list plus
			// one further name.
			case 2014:
				return preferences.getAppName().equals("Ae Dil Hai Mushkil Movie Songs")
						|| preferences.getAppName().equals("Arijit Singh Love Songs")
						|| preferences.getAppName().equals("Best Of Emraan Hashmi Songs")
						|| preferences.getAppName().equals("Mersal Tamil Movie Songs")
						|| preferences.getAppName().equals("SRK Hindi Movie Songs")
						|| preferences.getAppName().equals("Mersal Tamil Movie Songs")
						|| preferences.getAppName().equals("Vivegam Tamil Movie Songs")
						|| preferences.getAppName().equals("Hamari Adhuri Kahani Songs")
						|| preferences.getAppName().equals("Tubelight Movie Songs")
						|| preferences.getAppName().equals("A.R. Rahman Tamil Songs")
						|| preferences.getAppName().equals("Top 100 Bollywood Songs")
						|| preferences.getAppName().equals("Saiyan Superstar Bhojpuri Movie Songs");

			case 2015:
				return preferences.getAppName().equals("Ae Dil Hai Mushkil Movie Songs")
						|| preferences.getAppName().equals("Arijit Singh Love Songs")
						|| preferences.getAppName().equals("Best Of Emraan Hashmi Songs")
						|| preferences.getAppName().equals("Mersal Tamil Movie Songs")
						|| preferences.getAppName().equals("SRK Hindi Movie Songs")
						|| preferences.getAppName().equals("Mersal Tamil Movie Songs")
						|| preferences.getAppName().equals("Vivegam Tamil Movie Songs")
						|| preferences.getAppName().equals("Hamari Adhuri Kahani Songs")
						|| preferences.getAppName().equals("Tubelight Movie Songs")
						|| preferences.getAppName().equals("A.R. Rahman Tamil Songs")
						|| preferences.getAppName().equals("Top 100 Bollywood Songs")
						|| preferences.getAppName().equals("Saiyan Superstar Bhojpuri Movie Songs")
						|| preferences.getAppName().equals("AStanford");

			case 2016:
				return preferences.getAppName().equals("Ae Dil Hai Mushkil Movie Songs")
						|| preferences.getAppName().equals("Arijit Singh Love Songs")
						|| preferences.getAppName().equals("Best Of Emraan Hashmi Songs")
						|| preferences.getAppName().equals("Mersal Tamil Movie Songs")
						|| preferences.getAppName().equals("SRK Hindi Movie Songs")
						|| preferences.getAppName().equals("Mersal Tamil Movie Songs")
						|| preferences.getAppName().equals("Vivegam Tamil Movie Songs")
						|| preferences.getAppName().equals("Hamari Adhuri Kahani Songs")
						|| preferences.getAppName().equals("Tubelight Movie Songs")
						|| preferences.getAppName().equals("A.R. Rahman Tamil Songs")
						|| preferences.getAppName().equals("Top 100 Bollywood Songs")
						|| preferences.getAppName().equals("Saiyan Superstar Bhojpuri Movie Songs");

			// Both ids accept a single name.
			case 2017:
			case 2020:
				return preferences.getAppName().equals("AStanford");

			case 2018:
				return preferences.getAppName().equals("Dev");

			case 2019:
				return preferences.getAppName().equals("Ae Dil Hai Mushkil Movie Songs")
						|| preferences.getAppName().equals("Arijit Singh Love Songs")
						|| preferences.getAppName().equals("Best Of Emraan Hashmi Songs")
						|| preferences.getAppName().equals("Mersal Tamil Movie Songs")
						|| preferences.getAppName().equals("SRK Hindi Movie Songs")
						|| preferences.getAppName().equals("Mersal Tamil Movie Songs")
						|| preferences.getAppName().equals("Vivegam Tamil Movie Songs")
						|| preferences.getAppName().equals("Hamari Adhuri Kahani Songs")
						|| preferences.getAppName().equals("Tubelight Movie Songs")
						|| preferences.getAppName().equals("A.R. Rahman Tamil Songs")
						|| preferences.getAppName().equals("Top 100 Bollywood Songs")
						|| preferences.getAppName().equals("Saiyan Superstar Bhojpuri Movie Songs")
						|| preferences.getAppName().equals("AStanford");

			case 2021:
				return preferences.getAppName().equals("Ae Dil Hai Mushkil Movie Songs")
						|| preferences.getAppName().equals("Arijit Singh Love Songs")
						|| preferences.getAppName().equals("Best Of Emraan Hashmi Songs")
						|| preferences.getAppName().equals("Mersal Tamil Movie Songs")
						|| preferences.getAppName().equals("SRK Hindi Movie Songs")
						|| preferences.getAppName().equals("Mersal Tamil Movie Songs")
						|| preferences.getAppName().equals("Vivegam Tamil Movie Songs")
						|| preferences.getAppName().equals("Hamari Adhuri Kahani Songs")
						|| preferences.getAppName().equals("Tubelight Movie Songs")
						|| preferences.getAppName().equals("A.R. Rahman Tamil Songs")
						|| preferences.getAppName().equals("Top 100 Bollywood Songs")
						|| preferences.getAppName().equals("Saiyan Superstar Bhojpuri Movie Songs");

			// Any id without a case, such as 2005 or 2013, shows a toast on every call and falls
			// through to return false.
			default:
				Toast.makeText(context, "Requested Feature Not Yet Defined", Toast.LENGTH_SHORT).show();
				break;
		}

		// Reached only from the default branch, because every case returns directly.
		return (false);
	}
}
