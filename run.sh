#!/bin/sh
# Starts the Eclipse IDE workbench with the STM32 project creation plug-in (target/classes), the stand-ins and the
# Eclipse bundles that the build left in target/bundles. Arguments are handed on, e.g. -targetName STM32F407VGTx.
# The workspace is $WORKSPACE, by default ./workspace.
set -e
cd "$(dirname "$0")"
[ -d target/bundles ] || { echo "Build first: mvn -f stubs/pom.xml install && xvfb-run -a mvn verify" >&2; exit 1; }
configuration="$PWD/target/configuration"
mkdir -p "$configuration"
bundles=""
for jar in "$PWD"/target/bundles/*.jar; do
	case "${jar##*/}" in
	org.eclipse.osgi.jar) ;;
	org.apache.felix.scr.jar|org.eclipse.core.runtime.jar|org.eclipse.equinox.common.jar|org.eclipse.equinox.event.jar)
		bundles="$bundles,reference:file:$jar@start" ;;
	*) bundles="$bundles,reference:file:$jar" ;;
	esac
done
echo "osgi.bundles=reference:file:$PWD/target/classes$bundles" > "$configuration/config.ini"
exec java -jar target/bundles/org.eclipse.osgi.jar -configuration "$configuration" -data "${WORKSPACE:-$PWD/workspace}" \
	-application org.eclipse.ui.ide.workbench -clean -consoleLog "$@"
