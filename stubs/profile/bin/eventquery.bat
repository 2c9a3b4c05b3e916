#!/bin/sh
# Stand-in for the profile's eventquery tool: prints the events of the stand-in server
# named in the profile's server.address as CBE XML. Options: -extensionName NAME,
# -username USER, -password PASSWORD.
profile=$(dirname "$0")/..
exec java -cp "$ITC_HOME/target/classes:$(cat "$ITC_HOME/target/classpath.txt")" standin.EventQuery $(cat "$profile/server.address") "$@"
