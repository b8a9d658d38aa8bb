package com.zalrilio.feapp;

import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.io.IOException;

/**
 * Every method here throws ExtendException. A derived worker must override each one it supports,
 * and a call to one it does not override fails at run time rather than at compile time.
 */
public class CommonWorker {
	
	/**
	 * to be overridden by derived workers, supports getBranch method
	 * @param nBranchCode
	 * @return FXResultSet Branch object
	 * @throws IOException
	 * @throws ExtendException
	 * @throws FXFieldNotFoundException
	 */
	public FXResultSet getBranch(int nBranchCode) throws IOException, ExtendException, FXFieldNotFoundException {
		throw new ExtendException("Invalid method call, call derived instead");
	}
	
	public FXResultSet getNationalities(String sCode, String sDesc, String sActiveFlag, String sWarnFlag) throws IOException, ExtendException {
		throw new ExtendException("Invalid method call, call derived instead");
	}
	
	/**
	 * to be overridden by derived workers, supports getBranchList method
	 * @return FXResultSet BranchList object
	 * @throws IOException
	 * @throws ExtendException
	 * @throws FXFieldNotFoundException
	 */
	public FXResultSet getBranchList() throws IOException, ExtendException, FXFieldNotFoundException {
		throw new ExtendException("Invalid method call, call derived instead");
	}
}
