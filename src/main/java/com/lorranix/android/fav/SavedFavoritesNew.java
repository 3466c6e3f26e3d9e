/*
 * Shows the user's saved properties and saved searches in a two-group expandable list whose groups
 * stay open, and lets each entry be opened or deleted. onCreate takes a cached Response from
 * DataDictionary by the intent's key, or fetches one through a SearchRunnable, and then
 * continuBuilding turns it into the content map and attaches SavedFavoriteAdapter. Each row view
 * is tagged with its SavedProperty or SavedSearch, so that taps and context-menu choices can tell
 * the two kinds apart. A delete calls the server and, once the result dialog is clicked, removes
 * the item from content and refreshes the adapter.
 */
package com.lorranix.android.fav;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.thirdparty.androidquery.AQuery;
import com.lorranix.android.AppActivity;
import com.lorranix.android.data.BrandingInformation;
import com.lorranix.android.data.SearchProvider;
import com.lorranix.android.lib.R;
import com.lorranix.android.model.PlaceResults;
import com.lorranix.android.model.Property;
import com.lorranix.android.search.SearchRunnable;
import com.lorranix.android.util.DataDictionary;
import com.lorranix.android.util.ProjectUtil;
import com.lorranix.android.widget.CustomTextView;
import com.lorranix.android.xml.Courtesy;
import com.lorranix.android.xml.Disclaimer;
import com.lorranix.android.xml.DisplayAttributes;
import com.lorranix.android.xml.Image;
import com.lorranix.android.xml.Indicator;
import com.lorranix.android.xml.Indicators;
import com.lorranix.android.xml.PriceChange;
import com.lorranix.android.xml.PropertyDetail;
import com.lorranix.android.xml.Response;
import com.lorranix.android.xml.SavedData;
import com.lorranix.android.xml.SavedProperty;
import com.lorranix.android.xml.SavedSearch;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * content is shared by the adapter, which reads it on every call, and by the delete callbacks,
 * which change its lists in place.
 */
public class SavedFavoritesNew extends AppActivity {

	private ExpandableListView lv;
	/**
	 * Holds either the cached response found under the intent's key or the one assigned in the
	 * fetch's doSearch.
	 */
	private Response responseObj;
	private SearchProvider _server;
	private static final String SEARCHES = "searches";
	private static final String PROPERTIES = "properties";
	/**
	 * Keys are only ever the SEARCHES and PROPERTIES constants. The map stays null when the
	 * response has neither list, and the adapter then reports no groups.
	 */
	private Map<String,List<?>> content;
	/**
	 * Set in addHeaderBar from the home brand; it can stay null, and every use checks for that.
	 */
	private BrandingInformation _brandConfig;
	/**
	 * One AQuery for the activity; populateSavedProperty points it at each row through recycle.
	 */
	AQuery listAQ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// When ProjectUtil.isAppKilled is true, nothing below runs and no content view is set.
		// requestWindowFeature has to come before setContentView.
		if(!ProjectUtil.isAppKilled(this)){
			setContentView(R.layout.saved_fav_new);
			_server = SearchProvider.getInstance();
			String key = getIntent().getStringExtra("chacheParam");
			responseObj = (Response) DataDictionary.getInstance().getData(key);

			// set the header bar logo and image
			addHeaderBar();

			// _brandConfig is assigned in addHeaderBar, so addHeaderBar must run before this line
			// and before any row is drawn; without a brand the layout's colours stay.
			if (_brandConfig != null)
				findViewById(R.id.screen)
						.setBackgroundColor(_brandConfig.getBackgroundColor2());
			// INITIALIZE THE AQUERY CACHE 
	        listAQ = new AQuery(this);
			
			// doSearch stores the fetched list in responseObj, and doneLoading then builds the
			// list from it.
			SearchRunnable getsaves = new SearchRunnable(this) {
				@Override
				protected void doSearch() {
					 responseObj = _server.getSavedSearchListNew();
				}

				@Override
				protected void doneLoading() {
					continuBuilding();
				}
			};
			// Only a cache miss shows the splash text and fetches; a cached response builds the
			// list straight away.
			if (responseObj == null) {
				String txt = (String) getResources().getText(R.string.splash_text);
				getsaves.setSplashText(txt);
				getsaves.go();
			} else {
				continuBuilding();
			}
		}
		
	}

	private void continuBuilding() {
		// prepareList has to run first, because the adapter created in setupList reads content.
		prepareList();
		setupList();
	}
	
	private void setupList() {
		this.lv = (ExpandableListView) findViewById(R.id.favList);
		SavedFavoriteAdapter sfa = new SavedFavoriteAdapter();
		lv.setAdapter(sfa);
		// groups cannot be collapsed
		lv.setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the group click, so the list never toggles the group
				// open or closed.
				return true;
			}
		});
		
		// Opens every group up front; count is 0 when content is null, and then nothing expands.
		int count = sfa.getGroupCount();
		for (int position = 0; position < count; position++)
			lv.expandGroup(position);
		
		lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The tag is the SavedProperty or SavedSearch set by populateSavedProperty or
				// populateSavedSearch.
				Object o = v.getTag();
				handleDetailsSelection(o);
				return false;
			}

	
		});
		// A long press on a row then builds its menu in onCreateContextMenu.
		registerForContextMenu(lv);
	}
	
	/**
	 * Dispatches on the tag's type; a null tag or any other type is ignored.
	 */
	protected void handleDetailsSelection(Object o) {
		if (o != null) {
			if (o instanceof SavedProperty) {
				handlePropertySelection((SavedProperty) o);
			} else if (o instanceof SavedSearch) {
				handleSearchSelection((SavedSearch) o);
			}
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {

		// targetView is the pressed row, and its tag picks the second entry. A view without either
		// tag gets only the delete entry.
		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
		menu.setHeaderTitle("Choose your option");
		menu.setHeaderIcon(R.drawable.icon);
		// Ids 10 and 11 are never read back: onContextItemSelected switches on the order, 0 for
		// delete and 1 for details or re-search.
		menu.add(0, 10, 0, getString(R.string.delete));
		Object o = info.targetView.getTag();
		if (o instanceof SavedProperty) {
			menu.add(0, 11, 1, getString(R.string.details));
		} else  if(o instanceof SavedSearch){
			menu.add(0, 11, 1, getString(R.string.re_search));
		}
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = true;
		// The order tells the entries apart, because the second entry has the same order, 1,
		// whether it reads details or re-search.
		int id = item.getOrder();
		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) item.getMenuInfo();
		
		switch (id) {
		
		case 0:
			Object obj = info.targetView.getTag();
			if (obj instanceof SavedProperty) {
				deleteFavproperty((SavedProperty) obj);
			} else if (obj instanceof SavedSearch) {
				deleteFavSearch((SavedSearch) obj);
			} else {
				// A delete chosen on a row with no recognised tag is reported as not handled.
				ret = false;
			}
			break;
		case 1:
			handleDetailsSelection(info.targetView.getTag());
			break;
		default:
			ret = false;
			break;
		}
		
		
		return ret;
	}
	
	
	/**
	 * Deletes a saved search on the server by its name and application type, then shows the
	 * returned text in a dialog. The local list changes only when that dialog is clicked.
	 */
	private void deleteFavSearch(final SavedSearch o) {
		SearchRunnable sr = new SearchRunnable(this, 1,
				"Deleting...") {
			String response;

			@Override
			protected void doSearch() {
				response = SavedFavoritesNew.this._server.deleteSearch(o.getName(),
						o.getApplicationType());
			}

			@Override
			protected void doneLoading() {
				ProjectUtil.doAlertDialog(response, SavedFavoritesNew.this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Scans both lists and stops after the first removal, which
								// matches by equals. A group that becomes empty keeps its key, so
								// the group count stays the same.
								for(Map.Entry<String, List<?>> mapcontent : SavedFavoritesNew.this.content.entrySet()){
									List l = mapcontent.getValue();
									if(l.remove(o))
										break;
								}
								((BaseExpandableListAdapter) lv
										.getExpandableListAdapter())
										.notifyDataSetChanged();
							}
						});
			}
		};

		sr.go();

	}

	/**
	 * Works like deleteFavSearch, but calls deleteListing for a saved property.
	 */
	private void deleteFavproperty(final SavedProperty o) {
		SearchRunnable sr = new SearchRunnable(this, 1,
				"Deleting...") {
			String response;

			@Override
			protected void doSearch() {
				response = SavedFavoritesNew.this._server.deleteListing(o.getName(),
						o.getApplicationType());
			}

			@Override
			protected void doneLoading() {
				ProjectUtil.doAlertDialog(response, SavedFavoritesNew.this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removes the property from the first list that holds it, then
								// redraws the rows.
								for(Map.Entry<String, List<?>> mapcontent : SavedFavoritesNew.this.content.entrySet()){
									List l = mapcontent.getValue();
									if(l.remove(o))
										break;
								}
								
								((BaseExpandableListAdapter) lv
										.getExpandableListAdapter())
										.notifyDataSetChanged();
							}
						});
			}

		};

		sr.go();
	}
	
	/**
	 * Builds a one-result PlaceResults from the saved property's id, stores it under
	 * "searchresults" and opens ResultDetail at position 0.
	 */
	protected void handlePropertySelection(SavedProperty o) {
		Property pinfo = new Property(false);
		pinfo.setId(o.getProp().getPropId());
		SearchRunnable sr = new SearchRunnable(this, 1,
				"Retrieving Property...") {
			PlaceResults results = null;

			@Override
			protected void doneLoading() {
				// Stays on this screen when results was never assigned.
				if (results != null) {
					DataDictionary.getInstance().putData(
							"searchresults", results);
					Map<String, Object> extras = new HashMap<String, Object>();
					extras.put("searchpos", 0);
					extras.put("chacheParam",
							"searchresults");
					ProjectUtil.sendIntentWithFilters(SavedFavoritesNew.this,
							"ResultDetail", extras, false);
				}

			}

			@Override
			protected void doSearch() {
				// forwardFill is called before the image count and brand are read from pinfo.
				pinfo.forwardFill();
				results = new PlaceResults();
				results.init(1, 1, 7, 1);
				results.setTotalProperties(1);
				int images = pinfo.getImageCount();
				// The first image URL becomes the thumbnail, or null when the property has no
				// images.
				pinfo.setThumbnail(images > 0 ? pinfo.getImageUrl(0) : null);

				results.setBrand(pinfo.getBrand());
				results.addPlace(pinfo);

			}
		};
		sr.go();
	}
	
	/**
	 * The saved search's name and application type are set on the shared provider before
	 * callSearchResults, which runs with the preference "default_view_new" as its view.
	 */
	private void handleSearchSelection(SavedSearch o) {
		_server.setSavedSearchName(o.getName());
		_server.setApplication(o.getApplicationType());
		int defaultView = ProjectUtil.readPrefIntParam(this, "default_view_new");
		ProjectUtil.callSearchResults(SavedFavoritesNew.this,
				7, defaultView);
	}
	
	/**
	 * Groups are content's keys in HashMap key order, and children are the list under each key.
	 * That order stays fixed while deletes change only the lists and never the keys.
	 */
	class SavedFavoriteAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return content != null ? content.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The key array is rebuilt on every call, and groupPosition must be below
			// getGroupCount.
			String key = (String) content.keySet().toArray()[groupPosition];
			return content.get(key).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			String key = (String) content.keySet().toArray()[groupPosition];
			return content.get(key);	
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			String key = (String) content.keySet().toArray()[groupPosition];
			List l = content.get(key);
			return l.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which is why hasStableIds returns false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The header is inflated only when there is no recycled view to reuse.
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.saved_fav_new_grp_header,
						null);
			}
			
			if (_brandConfig != null)
				convertView.setBackgroundColor(_brandConfig.getHeaderColor());

			TextView favTitle = (TextView) convertView
					.findViewById(R.id.title);
			String headerTitle = (String) content.keySet().toArray()[groupPosition];
			
			// This compares references, which matches because the keys put into content are these
			// same constants. Any other key would be titled "Saved Searches".
			if(headerTitle == PROPERTIES) {
				favTitle.setText("Saved Properties");
			} else {
				favTitle.setText("Saved Searches");
			}
			
			
			return convertView;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			// With at most two groups, positions 0 and 1 both return 0, so every child gets type 0
			// and getChildView checks the recycled layout itself.
			return groupPosition <= 1 ? 0 : 1;
		}

		@Override
		public int getChildTypeCount() {
			return 2;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			String key = (String) content.keySet().toArray()[groupPosition];
			List propList = content.get(key);
			
			// Same reference match on the constant key as in getGroupView.
			if (key == PROPERTIES) {
				SavedProperty listing = (SavedProperty)propList.get(childPosition);
				// A recycled view may hold the other row layout, so a missing layout-specific id
				// forces a fresh inflate.
				if (convertView == null
					|| convertView.findViewById(R.id.locationItemLayout) == null
						) {
					LayoutInflater li = LayoutInflater.from(SavedFavoritesNew.this);
					convertView = li.inflate(R.layout.location_item, null);
					
				}
				populateSavedProperty(convertView, listing);
			} else {
				SavedSearch savedSearch = (SavedSearch)propList.get(childPosition);
				if (convertView == null
					|| convertView.findViewById(R.id.savedSearchLayout) == null
						) {
					// Sets the gray child divider on the list each time a saved-search row is
					// inflated.
					ExpandableListView lv = (ExpandableListView)parent;
					lv.setChildDivider(new ColorDrawable(Color.GRAY));
					LayoutInflater li = LayoutInflater.from(SavedFavoritesNew.this);
					convertView = li.inflate(R.layout.saved_searches_item, null);
					convertView.setBackgroundColor(Color.WHITE);
					
				}
				populateSavedSearch(convertView, savedSearch);
			}
			
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
	
	/**
	 * Leaves content as it was when both lists are null. Otherwise it builds a map with only the
	 * lists that exist, so there are 0, 1 or 2 groups.
	 */
	private void prepareList() {
		SavedData data = responseObj != null ? responseObj.getSaveddata() : null;
		List<SavedProperty> propertiesList = data != null ? data
				.getPropertiesList() : null;
		List<SavedSearch> searchList = data != null ? data.getSearchList()
				: null;
		if (propertiesList != null || searchList != null)
		{
			content = new HashMap<String,List<?>>();
			if(searchList != null) content.put(SEARCHES, searchList);
			if(propertiesList != null) content.put(PROPERTIES, propertiesList);
		}
	}
	
	/**
	 * Runs only when the layout has HeaderBar and a home brand exists, and it also stores
	 * _brandConfig for the rows. With no brand header image it uses login_header, and the image
	 * view gets half the drawable's size: 400×100 becomes 200×50.
	 */
	protected void addHeaderBar() {
		ViewGroup hdr = (ViewGroup) findViewById(R.id.HeaderBar);
		if (hdr != null) {
			_brandConfig = SearchProvider.getHomeBrand();
			if (_brandConfig != null) {
				hdr.setBackgroundColor(_brandConfig
						.getHeaderColor());
				Bitmap bmdtemp = _brandConfig.getHeaderImage();
				BitmapDrawable drawable = bmdtemp != null ? new BitmapDrawable(
						getResources(), bmdtemp) : null;

				if (drawable == null) {
					drawable = new BitmapDrawable(getResources(),
							BitmapFactory.decodeResource(getResources(),
									R.drawable.login_header));

				}
				if (drawable != null) {
					ImageView iv_header = (ImageView) hdr
							.findViewById(R.id.ImageView01);
					ViewGroup.LayoutParams params = iv_header.getLayoutParams();
					params.height = drawable.getIntrinsicHeight() / 2;
					params.width = drawable.getIntrinsicWidth() / 2;

					iv_header.setImageDrawable(drawable);
				}
			}
		}

	}


	/**
	 * Fills a recycled property row and tags it with listing. Each view's visibility is set on
	 * every path, so a reused row shows nothing from the property drawn there before.
	 */
	private void populateSavedProperty(View convertView, final SavedProperty listing) {
		convertView.setTag(listing);
		ImageView img = (ImageView) convertView.findViewById(R.id.ResultThumbnail);
		TextView price = (TextView) convertView.findViewById(R.id.price);
		TextView indicatorText = (TextView)convertView.findViewById(R.id.indicatorText);
		CustomTextView oldPrice = (CustomTextView)convertView.findViewById(R.id.priceReduced);
		TextView address = (TextView) convertView.findViewById(R.id.address);
		TextView bedBaths = (TextView) convertView.findViewById(R.id.bedBath);
		TextView brText = (TextView)convertView.findViewById(R.id.ResultLister);
		ImageView brLogo = (ImageView)convertView.findViewById(R.id.ResultBRLogo);
		TextView propertyType = (TextView)convertView.findViewById(R.id.propertyType);

		com.lorranix.android.xml.Property p = listing.getProp();
		
		// recycle points the shared AQuery at this row, so the id calls below find views inside
		// it.
		AQuery _aq = listAQ.recycle(convertView);

		price.setText(ProjectUtil.formatePrice(p.getListPrice()) + " ");
		// Builds the address as "street, city, state".
		StringBuilder addressStr = new StringBuilder(p.getStreet());
		addressStr.append(", ");
		addressStr.append(p.getCity());
		addressStr.append(", ");
		addressStr.append(p.getState());
		address.setText(addressStr.toString());
		
		propertyType.setText(listing.getApplicationType());
		propertyType.setVisibility(View.VISIBLE);

		// The lister line reads "label value" and is hidden when there is no courtesy.
		Courtesy c = p.getCourtesy();
		StringBuilder listerStr = null;
		if (c != null)
			listerStr = new StringBuilder(c.getLabel()).append(" ")
					.append(c.getValue());
		if (listerStr != null) {

			brText.setText(listerStr.toString());
			brText.setVisibility(TextView.VISIBLE);
		} else
			brText.setVisibility(TextView.GONE);

		PropertyDetail pd = p != null ? p.getDetails() : null;
		Disclaimer d = pd != null ? pd.getDisclaimer() : null;

		Image i = d != null ? d.getLogo() : null;
		// The logo is shown only when the disclaimer allows it in search results and a logo image
		// exists. The size suffix is appended to its URL.
		boolean logoinSearch = d != null ? d.isLogoInSearchResult()
				: false;
		if (logoinSearch && i != null) {
			String brUrl = i.getImageURL() + ProjectUtil.getBRLogoSize();
			Log.i("Image Download",brUrl);
			_aq.id(R.id.ResultBRLogo).image(brUrl, true, true);
			brLogo.setVisibility(View.VISIBLE);
		} else {
			_aq.id(R.id.ResultBRLogo).gone();
		}

		Image image = listing.getImage();
		if (image != null) {
			String imageUrl = image.getImageURL();
			// Asks for twice the device width: with DEVICE_WIDTH 720 the URL gains
			// "&width=1440&quality=0.8".
			imageUrl = imageUrl + "&width=" + ProjectUtil.DEVICE_WIDTH * 2
					+ "&quality=0.8";
			Log.i("Image Download",imageUrl);
			ViewGroup.LayoutParams params = img.getLayoutParams();
	        params.height = (int) getResources().getDimension(R.dimen.search_list_thumb_height);
	        _aq.id(R.id.ResultThumbnail).progress(R.id.progressBarLayout).image(imageUrl, true, true);
		} else {
			// Clears the thumbnail, so a reused row does not keep the previous image.
			img.setImageDrawable(null);
		}

		DisplayAttributes da = p.getDisplayAttributes();
		// Beds "3" and baths "2" give "3 bd 2 ba "; a null or empty value is left out.
		String beds = da.getBeds();
		String baths = da.getBaths();
		StringBuilder sb = new StringBuilder();
		if (beds != null && beds.length() > 0) {
			sb.append(beds).append(" bd ");
		}
		if (baths != null && baths.length() > 0) {
			sb.append(baths).append(" ba ");
		}
		bedBaths.setText(sb.toString());
		// Check the status
		indicatorText.setVisibility(View.GONE);
		// Both indicator views start hidden, and only a matching indicator below shows them again.
		oldPrice.setVisibility(View.GONE);
		
		Collection<Indicator> listIndicators = null;
		Indicators indicators = p.getIndicators();
		if (indicators != null) {
			listIndicators = indicators.getIndicators();
			if (listIndicators != null && listIndicators.size() > 0) {
				
				for (Indicator indicator : listIndicators) {
					
					final String indType = indicator.getType();
					// "NL" shows its message and "PR" shows the struck-through previous price.
					// Other types are ignored, and a later indicator of the same type overwrites
					// an earlier one.
					if ("NL".equalsIgnoreCase(indType)) {
						indicatorText.setText(indicator.getMessage());
						indicatorText.setVisibility(TextView.VISIBLE);
						
					} else if ("PR".equalsIgnoreCase(indType)) {
						oldPrice.setVisibility(TextView.VISIBLE);
						oldPrice.addStrike = true;
						PriceChange pc = indicator.getPchange();
						String prevPrice = pc.getPreviousPrice();
						
						oldPrice.setText(ProjectUtil.formatePrice(prevPrice)+ " ");
						// Redraws after addStrike is set, so the strike shows with the new text.
						oldPrice.invalidate();
					}
				}
				
			}
		}
	}
	
	
	/**
	 * Tags the row with its saved search. Each of the three lines is shown only when its value is
	 * non-null, so an empty string still makes its line visible.
	 */
	public void populateSavedSearch(View convertView,SavedSearch savedSearch) {
		convertView.setTag(savedSearch);
		TextView searchParamDisplay1 = (TextView) convertView
				.findViewById(R.id.searchParamDisplay1);
		TextView searchParamDisplay2 = (TextView) convertView
				.findViewById(R.id.searchParamDisplay2);
		TextView searchParamDisplay3 = (TextView) convertView
				.findViewById(R.id.searchParamDisplay3);
		TextView searchType = (TextView) convertView.findViewById(R.id.searchType);
		
		searchType.setText(savedSearch.getApplicationType());
		searchType.setVisibility(View.VISIBLE);
		String name = savedSearch.getName();
		String area = savedSearch.getAreaInfo();
		String refines = savedSearch.getSearchInfo();
		if (name != null) {
			searchParamDisplay1.setText(name);
			searchParamDisplay1.setVisibility(View.VISIBLE);
		} else {
			searchParamDisplay1.setVisibility(View.GONE);
		}
		if (area != null) {
			searchParamDisplay2.setText(area);
			searchParamDisplay2.setVisibility(View.VISIBLE);
		} else {
			searchParamDisplay2.setVisibility(View.GONE);
		}
		if (refines != null) {
			searchParamDisplay3.setText(refines);
			searchParamDisplay3.setVisibility(View.VISIBLE);
		} else {
			searchParamDisplay3.setVisibility(View.GONE);
		}
	}
}
