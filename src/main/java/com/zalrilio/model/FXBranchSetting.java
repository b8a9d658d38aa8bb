package com.zalrilio.model;

import java.io.Serializable;

/**
 * The settings of the branch the user works in, as AssetManagementManager keeps them. The client
 * reads none of its values yet, so it holds none.
 */
public class FXBranchSetting implements Serializable {
}
