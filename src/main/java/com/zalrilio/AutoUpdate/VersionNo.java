/*
 * Parses a dotted version string into integer parts and orders two versions part by part, with a
 * longer version that shares an equal prefix counted as newer; toString rebuilds the dotted form
 * from the parsed numbers.
 */
package com.zalrilio.AutoUpdate;

public class VersionNo{
	private String[] sVersion;
	private int[] nVersion;
	
	/**
	 * Parts that are not numbers become 0, so "1.2a.3" gives [1, 0, 3]. A string made only of dots
	 * splits into nothing and is kept whole as one part, which parses to 0, so there is always at
	 * least one part.
	 */
	public VersionNo(String appVersion){
		sVersion = appVersion.split("\\.");
		if(sVersion.length == 0){
			sVersion = new String[]{appVersion};
		}
		nVersion = new int[sVersion.length];
		int i = sVersion.length;
		while(i-- > 0){
			try{
				nVersion[i] = Integer.parseInt(sVersion[i]);
			} catch (Exception e){
				nVersion[i] = 0;
			}
		}
	}
	
	public int getVersionAt(int pos){
		if((pos >= nVersion.length) || (pos < 0)){
			return -1;
		} else{
			return nVersion[pos];
		}
	}
	
	public int getVersionCnt(){
		return nVersion.length;
	}
	
	/**
	 * For example, 1.2.0 against 1.2 returns 1, because the third part has no counterpart.
	 */
	public int compareTo(VersionNo v){
		if(getVersionCnt() >= v.getVersionCnt()){
			for(int i = 0 ; i < getVersionCnt(); i++){
				if(i >= v.getVersionCnt()){
					return 1;
				} else if(getVersionAt(i) > v.getVersionAt(i)){
					return 1;
				} else if(getVersionAt(i) < v.getVersionAt(i)){
					return -1;
				}
			}
		} else{
			for(int i = 0 ; i < v.getVersionCnt(); i++){
				if(i >= getVersionCnt()){
					return -1;
				} else if(getVersionAt(i) > v.getVersionAt(i)){
					return 1;
				} else if(getVersionAt(i) < v.getVersionAt(i)){
					return -1;
				}
			}
		}
		return 0;
	}
	
	@Override
	public String toString(){
		String ret = new String("");
		for(int i = 0 ; i < nVersion.length; i++){
			ret = ret + String.valueOf(nVersion[i]) + ".";
		}
		// Cuts off the trailing dot. The string is never empty here because there is always at
		// least one part.
		return ret.substring(0,ret.length()-1);
	}

}
