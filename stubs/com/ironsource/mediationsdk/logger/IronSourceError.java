// Stand-in for the ironSource SDK (an ad service, not rebuilt here): an error, which this stand-in
// never reports.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
