#!/bin/sh
# Points the host names that outside programs resolve (the network test runs the system's `ping`
# on its hosts) at this machine: adds each name of stubs/hosts missing from /etc/hosts as 127.0.0.1.
cd "$(dirname "$0")"
grep '^127\.0\.0\.1 ' hosts | while read -r ip name; do
  grep -q "[[:space:]]$name\$" /etc/hosts 2>/dev/null || echo "127.0.0.1 $name" >> /etc/hosts
done
