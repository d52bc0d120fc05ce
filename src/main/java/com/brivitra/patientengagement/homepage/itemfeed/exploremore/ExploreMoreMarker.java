package com.brivitra.patientengagement.homepage.itemfeed.exploremore;

/*package*/ class ExploreMoreMarker {

}
