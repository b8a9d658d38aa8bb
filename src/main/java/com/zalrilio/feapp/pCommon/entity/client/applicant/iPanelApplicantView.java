package com.zalrilio.feapp.pCommon.entity.client.applicant;

/*
    Interface for applicant view panels
*/

public interface iPanelApplicantView
{
    /**
     * Records whether this applicant receives correspondence.
     */
    public void setCorrespondence(boolean bCorrespondence);
    public boolean isCorrespondence();
}
