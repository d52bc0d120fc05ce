/*
 * Forwards the two outcomes of a Loader load to the owning fragment: failure goes to onLoadFailed
 * and success goes to onLoadSucceeded.
 */
package epic.mychart.android.library.personalize;

class LoadResultCallback implements Loader.LoadCallback {
    final PersonalizeFragment owner;

    LoadResultCallback(PersonalizeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure() {
        owner.onLoadFailed();
    }

    @Override
    public void onSuccess() {
        owner.onLoadSucceeded();
    }
}
