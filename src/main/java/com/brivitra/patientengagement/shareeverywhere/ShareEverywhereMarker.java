package com.brivitra.patientengagement.shareeverywhere;

/*package*/ class ShareEverywhereMarker {}
