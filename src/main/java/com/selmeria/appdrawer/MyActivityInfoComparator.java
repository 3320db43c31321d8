/*
 * Orders MyActivityInfo entries either by name ignoring case or by exact launch code, as chosen
 * through setCompareField; any other field value makes every pair compare equal.
 */
package com.selmeria.appdrawer;

import java.util.Comparator;

public class MyActivityInfoComparator  implements Comparator<MyActivityInfo>
{

	int compare_field = FIELD_NAME;
    public void setCompareField(int field){
    	compare_field = field;
    }
    
	public static final int FIELD_NAME = 1;
	public static final int FIELD_LAUNCH_CODE = 2;
	
	@Override
	public int compare(MyActivityInfo lhs, MyActivityInfo rhs) {
		if( compare_field == FIELD_NAME)
			return lhs.name.toLowerCase().compareTo(rhs.name.toLowerCase());
		else if( compare_field == FIELD_LAUNCH_CODE)
			return lhs.launch_code.compareTo(rhs.launch_code);
		return 0;
	}
	
}
