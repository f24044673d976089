/*
 * Orders ranList items ascending by their no field, returning 1, 0 or -1.
 */
package com.dorvitia;

import java.util.Comparator;

class SortByNo implements Comparator{
	   
    public int compare(Object o1, Object o2) {
    	ranList s1 = (ranList) o1;
    	ranList s2 = (ranList) o2;
               return s1.no > s2.no ? 1 : (s1.no==s2.no ? 0 : -1);
    }
}
