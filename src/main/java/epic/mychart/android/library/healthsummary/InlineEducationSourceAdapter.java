package epic.mychart.android.library.healthsummary;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * Adapter class for IInlineEducationSource implementation for HealthIssue
 */
class InlineEducationSourceAdapter implements IInlineEducationSource {
    final HealthIssue issue;

    InlineEducationSourceAdapter(HealthIssue issue) {
        this.issue = issue;
    }

    /**
     * Education is off when there is nothing to look it up by: no code or name for org-based
     * issues, no ID or name for classic ones.
     */
    @Override
    public boolean isEducationEnabled() {
        // Don't show education if org-based HI has no code, and no keyword (name)
        if (issue.hasActiveOrganization() && issue.primaryCode == null && StringUtils.isBlank(issue.getName())) {
            return false;
        }
        // Don't show education if classic HI has no ID and no name
        if (!issue.hasActiveOrganization() && StringUtils.isBlank(issue.getId()) && StringUtils.isBlank(issue.getName())) {
            return false;
        }

        // Otherwise, return whether this type is enabled
        return InlineEducationContextProvider.getInstance().isTypeEnabled(getEducationType());
    }

    @Override
    public String getSourceId() {
        return issue.getId();
    }

    @Override
    public InlineEducationContextProvider.InlineEducationType getEducationType() {
        // Both branches give DIAGNOSES; anything without an ID or code falls back to a keyword
        // lookup on the name.
        if (!issue.hasActiveOrganization() && !StringUtils.isBlank(issue.getId())) {
            // If it's a classic HI with an ID, then it's regular diagnosis
            return InlineEducationContextProvider.InlineEducationType.DIAGNOSES;
        } else if (issue.hasActiveOrganization() && (issue.primaryCode != null)) {
            // If it's an org-based HI with a code, then still show for diagnosis.
            return InlineEducationContextProvider.InlineEducationType.DIAGNOSES;
        }
        return InlineEducationContextProvider.InlineEducationType.KEYWORD_DIAGNOSES;
    }

    @Override
    public String getSourceName() {
        // A blank name yields an empty string even when a code is present.
        if (StringUtils.isBlank(issue.getName())) {
            return "";
        }

        // A coded name is sent as name^codeSystem^codeId, for example "Asthma^SYS^42".
        if (issue.primaryCode != null) {
            return issue.getName() + "^" + issue.primaryCode.getCodeSystem() + "^" + issue.primaryCode.getId();
        }

        // A classic issue with an ID is looked up by ID, so no name is sent.
        if (!issue.hasActiveOrganization() && !StringUtils.isBlank(issue.getId())) {
            return "";
        }
        return issue.getName();
    }
}
