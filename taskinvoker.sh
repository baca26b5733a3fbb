#!/bin/sh
# Starts the task runner in a child JVM; the agent (TaskInvokerInOSShell) calls it as
#   sh taskinvoker.sh <java home> <task home> <class path> <main class> <ARE file> <task expression>
# and the runner takes <task home> <ARE file> <task expression>.
exec "$1/bin/java" -cp "$3" "$4" "$2" "$5" "$6"
