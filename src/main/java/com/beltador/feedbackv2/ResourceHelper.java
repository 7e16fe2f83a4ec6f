package com.beltador.feedbackv2;

/**
 * Looks resources of the feedback dialog up by name in the app's package, as the login module's
 * ResourceHelper does; each method returns the resource id (0 when there is none).
 */
public class ResourceHelper extends com.beltador.login.ResourceHelper {
}
