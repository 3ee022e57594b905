<?php
// Server stand-in: stores the message; error true when a field is missing.
require 'db.php';
$message = posted(['name', 'email', 'subject', 'message']);
if ($message) {
    $db->prepare('INSERT INTO contact_messages (name, email, subject, message) VALUES (?, ?, ?, ?)')->execute($message);
}
answer(!$message);
