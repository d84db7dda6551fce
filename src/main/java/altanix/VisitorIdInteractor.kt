package altanix

/**
 * What VisitorIdClient sends its requests with; VisitorIdTask casts it to RequestConfig.
 */
internal interface VisitorIdInteractor
