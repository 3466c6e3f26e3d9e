/*
 * Holds one paged set of place search results on top of AbstractPlace's place list: paging state,
 * counts, search type, an error flag and address data. init prepares the paging state for a fresh
 * result set, and forwardFill hands this same object to DataFacade to load the next search page.
 * The copy constructor gives an independent copy of the addresses.
 */
package com.lorranix.android.model;

import com.lorranix.android.util.ProjectUtil;
import com.lorranix.android.xml.Addresses;

public class PlaceResults extends AbstractPlace implements Cloneable{
	private int _lastPage;
	private int currentPage;
	private int applicationType;
	private Addresses addresses;
	private int resultSize;
	private int totalProperties;
	private int _searchType;
	private boolean _isError;

	/**
	 * A null argument runs only the superclass copy, and every field here keeps its default.
	 * Addresses are rebuilt through their own constructor, so the two objects do not share them.
	 */
	public PlaceResults(PlaceResults other){
		super( other);
		if (other != null){
			_lastPage = other._lastPage;
			currentPage = other.currentPage;
			resultSize = other.resultSize;
			totalProperties = other.totalProperties;
			_searchType = other._searchType;
			_isError = other._isError;
			applicationType = other.applicationType;
			if (other.addresses != null)
			{
				addresses = new Addresses(other.addresses);
			}
		}
	}
	public int getCurrentPage(){
		return this.currentPage;
	}
	
	public void setCurrentPage(int currentPage){
		this.currentPage = currentPage;
	}
	
	public Addresses getAddresses(){
		return addresses;
	}
	
	public void setAddresses(Addresses addresses){
		this.addresses = addresses;
	}
	
	public void setResultSize(int resultSize){
		this.resultSize = resultSize;
	}
	
	public int getResultSize(){
		return resultSize;
	}
	
	public void setTotalProperties(int totalProperties){
		this.totalProperties = totalProperties;
	}
	
	public int getTotalProperties(){
		return totalProperties;
	}
	
	/**
	 * The application type is reset from ProjectUtil, replacing whatever the int constructor was
	 * given. The error flag is cleared, and the current counter moves back to the superclass count
	 * index.
	 */
	public void init(int len, int setsize, int type, int totalPages){
		_lastPage = totalPages;
		super._maxCapacity = setsize;
		applicationType = ProjectUtil.getAppType();
		this._searchType = type;
		this._isError = false;
		super.myCurrentCounter = super.myCountIndex;
	}
	
	public PlaceResults(int appType){
		applicationType = appType;
	}
	
	/**
	 * Takes the application type from ProjectUtil at construction time.
	 */
	public PlaceResults(){
		this(ProjectUtil.getAppType());
	}
	
	public int getApplicationType(){
		return applicationType;
	}
	
	/**
	 * Delegates to the superclass clone, whereas the copy constructor builds a new Addresses.
	 */
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
	
	public void setLastPage(int page){
		this._lastPage = page;
	}
	
	public void setSearchType(int type){
		this._searchType = type;
	}
	
	public void setError(boolean isError){
		this._isError = isError;
	}
	
	/**
	 * Always returns false, so nothing treats this result as still waiting for data.
	 */
	public boolean needsData(){
		return false;
	}
	
	public boolean isError(){
		return _isError;
	}
	
	/**
	 * Shorthand for setError(true).
	 */
	public void setError(){
		this._isError = true;
	}
	
	public int getLastPage(){
		return this._lastPage;
	}
	
	public int getSearchType(){
		return this._searchType;
	}
	
	public String getPositionText(){
		// For example, a placeCount() of 3 and a getTotalPlaces() of 40 give View 3 of 40.
		return "View " + String.valueOf(this.placeCount()) + " of " + String.valueOf(this.getTotalPlaces());
	}
	
	/* (non-Javadoc)
	 * @see com.lorranix.android.model.AbstractPlace#forwardFill()
	 */
	@Override
	public void forwardFill(){
		// Paging forward is handed to DataFacade, with this result object itself as the target.
		DataFacade.nextSearchPage(this);
	}
	
	/* (non-Javadoc)
	 * @see com.lorranix.android.model.AbstractPlace#reverseFill()
	 */
	@Override
	public void reverseFill(){
		
	}	
}
